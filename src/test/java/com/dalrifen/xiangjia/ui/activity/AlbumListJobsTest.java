package com.dalrifen.xiangjia.ui.activity;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ServerTestSupport.PostingResultReceiver;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.stubserver.PhotoServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The home screen: albums, sync, opening, notices, menu and guide (jobs J6-J11, J13, J14). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingResultReceiver.class, qualifiers = "w400dp-h2000dp")
public class AlbumListJobsTest {

    private PhotoServer server;
    private User ming, hong;
    private String spring;
    private ActivityController<AlbumListActivity> controller;
    private AlbumListActivity home;
    private AlbumListFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        ming = signInOnDevice("ming");
        spring = createAlbumOnServer(ming, "春游");
        createAlbumOnServer(ming, "家");
        hong = signIn("hong:" + spring);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        stopServer(server);
    }

    /** Opens the home screen as FlashActivity does and waits for the sync with the server to land. */
    private void openHome(int albums) throws Exception {
        controller = Robolectric.buildActivity(AlbumListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class)).setup();
        home = controller.get();
        fragment = (AlbumListFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_root);
        list = (RecyclerView) home.findViewById(R.id.recycler_view);
        awaitSync(albums);
    }

    private void awaitSync(int albums) throws Exception {
        runStartedServices();
        long end = System.currentTimeMillis() + 15000;
        await(() -> System.currentTimeMillis() > end && pr() || fragment.albumsLoaded && fragment.friendsLoaded && fragment.albums.size() == albums
                );
        System.out.println("synced " + list.getChildCount() + " " + list.getHeight()+ " " + list.isLayoutRequested());
    }

    boolean pr() { System.out.println("STATE " + fragment.albumsLoaded + fragment.friendsLoaded + fragment.albums + " db " + AlbumDao.getAlbumQuery().queryByUser(ming)); return false; }
    private AlbumHolder row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof AlbumHolder && title.equals(((AlbumHolder) holder).titleView.getText().toString())) {
                return (AlbumHolder) holder;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void seeMyAlbums() throws Exception {
        System.out.println("BEFORE " + AlbumDao.getAlbumQuery().queryByUser(ming) + com.dalrifen.xiangjia.dao.AlbumDao.queryByAccount(ming.getId()) + onWorker(() -> ApiService.getAlbumAllInfoList(ming, 0)).albums.length);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        openHome(2);
        View header = list.getChildAt(0);
        assertEquals("ming", text(header, R.id.text_name));
        assertEquals("1", text(header, R.id.text_encountercount));
        assertEquals("2", text(header, R.id.text_albumcount));
        System.out.println("avatars " + row("春游").avatarsLayout.getChildCount() + " " + row("家").avatarsLayout.getChildCount());
    }

    @Test
    public void syncOnPullAndResume() throws Exception {
        openHome(2);
        createAlbumOnServer(ming, "新");
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        awaitSync(3);
        createAlbumOnServer(ming, "再");
        controller.pause().resume();
        awaitSync(4);
        assertEquals(4, AlbumDao.getAlbumQuery().queryByUser(ming).size());
    }
}
