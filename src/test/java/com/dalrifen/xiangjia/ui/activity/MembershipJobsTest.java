/*
 * Drives the album-membership screens against a stub photo server started for each test, with
 * `ann` signed in on the device and `bob` known only to the server. `setUp` gives `ann` a shared
 * album that each test works on. Every test opens a screen from a built intent, runs the services
 * that screen starts, and then checks both the server and the local stores. `openAddMember` syncs
 * albums first so the album row exists locally before it goes into the intent. `openLink` resolves
 * a browsable view intent to the join screen and waits until that screen either finishes or starts
 * a service.
 */
package com.dalrifen.xiangjia.ui.activity;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ServerTestSupport.PostingResultReceiver;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.dao.AlbumDao;
import com.dalrifen.xiangjia.data.cache.MemberCache;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.wxapi.WeChatShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Adding members, inviting through WeChat and joining from a shared link (J37, J38, J47) with two users. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingResultReceiver.class)
public class MembershipJobsTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees only what setUp put on the
     * server.
     */
    private PhotoServer server;
    private User ann, bob;
    private String albumId;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // bob exists only on the server, while ann is signed in on the device, so every screen in
        // these tests acts as ann.
        bob = signIn("bob");
        ann = signInOnDevice("ann");
        albumId = createAlbumOnServer(ann, "海边");
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /**
     * Builds an album carrying nothing but its server id, which is all the ApiService calls here
     * need to name an album.
     */
    private static Album remote(String id) {
        Album album = new Album();
        album.setRemoteId(id);
        return album;
    }

    private AddMemberActivity openAddMember(int from) throws Exception {
        // The intent carries the album row looked up by server id in the local store, so the sync
        // must come first or the lookup finds no row.
        syncAlbums(ann);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMemberActivity.class);
        intent.putExtra(AddMemberActivity.EXTRA_ALBUM_KEY, AlbumDao.queryByRemoteId(albumId));
        intent.putExtra("from", from);
        AddMemberActivity screen = Robolectric.buildActivity(AddMemberActivity.class, intent).setup().get();
        // Running what the screen started during setup lets those results arrive before the caller
        // inspects the screen.
        runStartedServices();
        return screen;
    }

    @Test
    public void pickedFriendsBecomeMembers() throws Exception {
        String other = createAlbumOnServer(ann, "家");
        // bob joins a second album of ann's, which makes the two of them friends, while the test
        // album itself still has ann as its only member.
        onWorker(() -> ApiService.addToAlbum(bob, remote(other)));
        // bob used this device before ann: his friends (ann and cy) stay in its store, and are not ann's
        String cys = createAlbumOnServer(signIn("cy"), "山");
        onWorker(() -> ApiService.addToAlbum(bob, remote(cys)));
        onWorker(() -> AlbumSyncService.refreshFriends(RuntimeEnvironment.getApplication().getContentResolver(), bob));
        // Both friend lists are refreshed, so the store holds bob's friends as well as ann's.
        onWorker(() -> AlbumSyncService.refreshFriends(RuntimeEnvironment.getApplication().getContentResolver(), ann));
        AddMemberActivity screen = openAddMember(2);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.friendListView);
        // Exactly one row is expected, and it must be bob: cy is a friend of bob only, so a second
        // row would mean another user's friends leaked into ann's list.
        await(() -> list.getChildCount() == 1);
        View action = screen.findViewById(R.id.btn_action);
        // The action button stays hidden until at least one friend is picked.
        assertEquals(View.INVISIBLE, action.getVisibility());
        View row = list.getChildAt(0);
        assertEquals("bob", ((TextView) row.findViewById(R.id.name_view)).getText().toString());
        row.performClick();
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        // The add-member request runs in a service the click started, and the screen finishes only
        // after it has run.
        runStartedServices();
        await(screen::isFinishing);
        assertEquals("成员已添加", ShadowToast.getTextOfLatestToast());
        // The server now counts two members, the creator ann plus bob, and the local member cache
        // below must agree.
        assertEquals(2, onWorker(() -> ApiService.getAlbumAllInfo(bob, remote(albumId), 0)).album.members.length);
        assertEquals(2, MemberCache.getInstance().queryIds(AlbumDao.queryByRemoteId(albumId)).size());
    }

    @Test
    public void inviteSharesTheAlbumLinkThroughWeChat() throws Exception {
        AddMemberActivity screen = openAddMember(1);
        // Cleared so that only the share made by this click is counted.
        WeChatShare.shared.clear();
        screen.findViewById(R.id.inviteFamily).performClick();
        assertEquals(1, WeChatShare.shared.size());
        // Element 0 of the recorded share holds the title and element 2 holds the link. This link
        // has the same form that openLink feeds back into the app.
        assertEquals("邀请你加入照片圈“海边”", WeChatShare.shared.get(0)[0]);
        assertEquals("http://share.gallery.example/share.jsp?albumId=" + albumId, WeChatShare.shared.get(0)[2]);
    }

    /** Opens the link as the browser hands it over; a user not yet in the album sends the join. */
    private AddToAlbumActivity openLink(String id, boolean joins) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://share.gallery.example/share.jsp?albumId=" + id));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        // Confirms that the manifest's intent filter sends this link to the join screen.
        assertEquals(AddToAlbumActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // Drops activities started earlier in the test, so the next-started check reads the one
        // started by the new screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AddToAlbumActivity screen = Robolectric.buildActivity(AddToAlbumActivity.class, view).setup().get();
        // The wait depends on the case. A joining user makes the screen start a service, while
        // anyone else makes it finish with no service; the next line asserts which of the two
        // happened.
        await(() -> joins ? shadowOf(screen).peekNextStartedService() != null : screen.isFinishing());
        assertEquals(joins, shadowOf(screen).peekNextStartedService() != null);
        runStartedServices();
        return screen;
    }

    @Test
    public void aSharedLinkJoinsTheAlbumAndAnUnknownOneIsRefused() throws Exception {
        syncAlbums(ann);
        // ann created the album and is already a member, so opening the link goes straight to the
        // album without a join.
        AddToAlbumActivity screen = openLink(albumId, false);
        assertEquals(ShareAlbumActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Making bob the device user turns the same link into a join.
        signInOnDevice("bob");
        screen = openLink(albumId, true);
        await(screen::isFinishing);
        assertEquals(ShareAlbumActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, onWorker(() -> ApiService.getAlbumAllInfo(ann, remote(albumId), 0)).album.members.length);
        assertEquals("海边", AlbumDao.queryByRemoteId(albumId).getTitle());

        // The server does not know this id, so the join fails: a failure toast appears and the
        // album list opens instead.
        screen = openLink("a999", true);
        await(screen::isFinishing);
        assertEquals("加入照片圈失败", ShadowToast.getTextOfLatestToast());
        assertEquals(AlbumListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
