/*
 * Starts a PhotoServer for each test, signs users in and creates albums on it through
 * ServerTestSupport, then runs one album sync and reads the merged rows from AlbumDao. sync()
 * drives one sync to completion: it drains the started-service queue, runs SaveService with the
 * last intent, waits for the receiver, and returns the account's albums keyed by remote id. A
 * second sync after a rename, a deletion, a new album and a new member checks that existing rows
 * are updated in place.
 */
package com.dalrifen.xiangjia.service;

import static com.dalrifen.xiangjia.ServerTestSupport.await;
import static com.dalrifen.xiangjia.ServerTestSupport.createAlbumOnServer;
import static com.dalrifen.xiangjia.ServerTestSupport.onWorker;
import static com.dalrifen.xiangjia.ServerTestSupport.signIn;
import static com.dalrifen.xiangjia.ServerTestSupport.signInOnDevice;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dalrifen.xiangjia.ServerTestSupport;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.dao.AlbumDao;
import com.dalrifen.xiangjia.dao.MemberDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.ui.activity.AlbumListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The album list sync as the album list starts it, with the list open: AlbumService starts SaveService, which merges
 * the server's list; the refresh time comes back as AlbumResultListener keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumSyncTest {

    /**
     * The server is created in setUp and stopped in tearDown, so every test starts with an empty
     * server.
     */
    private PhotoServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        ServerTestSupport.stopServer(server);
    }

    private static Map<String, Album> sync(User user) {
        Application app = RuntimeEnvironment.getApplication();
        // An array lets the anonymous receiver write the code. The value -1 means no result yet,
        // and await polls until it changes.
        final int[] status = {-1};
        AlbumService.startAlbumSync(app, user, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                // The refresh time is copied into the same User object, which the next call to
                // sync passes to startAlbumSync again.
                user.setLastRefreshTime(data.getLong("RESULT_DATA_ALBUM_LIST_REFRESH_TIME"));
                status[0] = code;
            }
        });
        // Only this sync runs: the list's own would answer its receiver on the service's thread, as Robolectric's
        // ResultReceiver ignores the receiver's handler.
        Intent intent = null;
        // getNextStartedService removes each intent it returns, so this loop empties the queue and
        // keeps the last intent.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            intent = next;
        }
        // The service is built and given that intent on the test thread with startCommand, using
        // flags 0 and start id 1.
        Robolectric.buildService(SaveService.class, intent).create().startCommand(0, 1);
        await(() -> status[0] != -1);
        assertEquals(0, status[0]);
        // Keying by remote id lets the second sync's rows be matched to the first sync's rows.
        Map<String, Album> rows = new HashMap<String, Album>();
        for (Object album : AlbumDao.queryByAccount(user.getId())) {
            rows.put(((Album) album).getRemoteId(), (Album) album);
        }
        return rows;
    }

    @Test
    public void newChangedAndGoneAlbumsAreMergedIntoTheDatabase() throws Exception {
        User alice = signInOnDevice("alice");
        // The home screen is open while the sync runs (its album listener hears every change).
        ServerTestSupport.open(AlbumListActivity.class, null);
        String kept = createAlbumOnServer(alice, "家");
        String gone = createAlbumOnServer(alice, "旅行");
        Map<String, Album> first = sync(alice);
        assertEquals(2, first.size());
        assertEquals("家", first.get(kept).getTitle());
        // The creator is the only member of a new album.
        assertEquals(1, MemberDao.queryByAlbumId(first.get(kept).getId()).size());

        Album renamed = new Album();
        renamed.setRemoteId(kept);
        renamed.setTitle("新家");
        onWorker(() -> ApiService.modifyAlbumInfo(alice, renamed));
        onWorker(() -> ApiService.deleteAlbum(alice, first.get(gone)));
        String added = createAlbumOnServer(alice, "学校");
        // Signing in with this code joins the second user to the kept album, which is why its
        // member count is expected to rise to 2.
        signIn("bob:" + kept);

        Map<String, Album> second = sync(alice);
        assertEquals(3, second.size());
        // The same local id shows the changed album was updated in its existing row, not inserted
        // again.
        assertEquals(first.get(kept).getId(), second.get(kept).getId());
        assertEquals("新家", second.get(kept).getTitle());
        assertEquals(2, MemberDao.queryByAlbumId(first.get(kept).getId()).size());
        // The album deleted on the server stays in the database with state 2, which is why the
        // second sync returns three rows.
        assertEquals(2, second.get(gone).getState());
        assertEquals("学校", second.get(added).getTitle());
    }
}
