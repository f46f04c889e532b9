/*
 * Drives the album list screen under Robolectric against a stub photo server started for each
 * test, with ming signed in on the device and owning two server albums, 春游 and 家, and hong signed
 * in from 春游's id. Each test changes server or device state, then opens or resumes the screen
 * through its ActivityController. It runs the services the screen started and polls with await
 * until the fragment's loaded flags, its album list and the laid-out RecyclerView agree. Rows are
 * found among the bound view holders, and the screen's navigation is read from the shadow
 * activity's started intents.
 */
package com.dalrifen.xiangjia.ui.activity;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ServerTestSupport.PostingResultReceiver;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.dao.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;
import com.dalrifen.xiangjia.util.PoolStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen with two albums on the server: jobs J6-J11, J13, J14 and the sync's auth error. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingResultReceiver.class, qualifiers = "w400dp-h2000dp")
public class AlbumListJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PhotoServer server;
    private User ming, hong;
    private String spring;
    /**
     * Null until startHome; a test that destroys the screen itself sets it back to null so
     * tearDown does not destroy it twice.
     */
    private ActivityController<AlbumListActivity> controller;
    private AlbumListActivity home;
    private AlbumListFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Order matters: ming must be signed in before albums are created for him, and hong's
        // sign-in is built from the id returned for 春游.
        server = startServer();
        ming = signInOnDevice("ming");
        spring = createAlbumOnServer(ming, "春游");
        createAlbumOnServer(ming, "家");
        // seeMyAlbums expects two avatars on 春游's row and one on 家's, and hong as the device user
        // sees only 春游, so this sign-in leaves hong a member of 春游 alone.
        hong = signIn("hong:" + spring);
    }

    @After
    public void tearDown() {
        // Destroys the screen before the server stops; controller is null when a test never opened
        // the screen or already destroyed it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        stopServer(server);
    }

    /** Starts the home screen as FlashActivity does. */
    private void startHome() {
        // setup() runs create, start, resume and visible, so the fragment and list read below
        // already exist.
        controller = Robolectric.buildActivity(AlbumListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class)).setup();
        home = controller.get();
        // Both lookups must follow setup, and they give new objects after each startHome.
        fragment = (AlbumListFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_root);
        list = (RecyclerView) home.findViewById(R.id.recycler_view);
    }

    private void openHome(int albums) throws Exception {
        startHome();
        awaitSync(albums);
    }

    /** Runs the sync the screen started and waits until the list shows the albums (header, notice, albums, "+"). */
    private void awaitSync(int albums) throws Exception {
        // The screen only queues its sync; runStartedServices runs it. The await then checks both
        // loaded flags, the album count and a finished layout. For two albums that is five
        // children, and !isLayoutRequested keeps a test from reading child views that still show
        // older data.
        runStartedServices();
        await(() -> fragment.albumsLoaded && fragment.friendsLoaded && fragment.albums.size() == albums
                && list.getChildCount() == albums + 3 && !list.isLayoutRequested());
    }

    private void resume(int albums) throws Exception {
        // Pausing and resuming makes the screen start its sync again.
        controller.pause().resume();
        awaitSync(albums);
    }

    private AlbumHolder row(String title) {
        // Only laid-out children are searched, so a row must be on screen to be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof AlbumHolder && title.equals(((AlbumHolder) holder).titleView.getText().toString())) {
                return (AlbumHolder) holder;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private UploadItemHolder notice() {
        // Returns null when that row is not laid out.
        return (UploadItemHolder) list.findViewHolderForAdapterPosition(1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Album started(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen is checked
        // once; with no intent the next line fails with NullPointerException.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Reads the album extra whatever the screen, and gives null when the intent carries none.
        return next.getParcelableExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY);
    }

    private Album album(String title) {
        // fragment.albums holds plain objects, so each is cast; the first album with the title
        // wins.
        for (Object album : fragment.albums) {
            if (title.equals(((Album) album).getTitle())) {
                return (Album) album;
            }
        }
        throw new AssertionError("no album " + title);
    }

    private Album local(String remoteId) {
        // Reads the device database by server id; null once the album has been cleared on the
        // device.
        return AlbumDao.queryByRemoteId(remoteId);
    }

    @Test
    public void seeMyAlbums() throws Exception {
        // Uploaded before the screen opens, so the first sync already brings the photo and its
        // count of 1 checked below.
        uploadPhotoOnServer(hong, spring, new byte[] {1, 2, 3});
        openHome(2);
        View header = list.getChildAt(0);
        // the friend count comes from its own loader, restarted when the friend sync lands
        await(() -> "1".equals(text(list.getChildAt(0), R.id.text_encountercount)));
        assertEquals("ming", text(header, R.id.text_name));
        assertEquals("1", text(header, R.id.text_encountercount));
        assertEquals("2", text(header, R.id.text_albumcount));
        assertEquals(2, row("春游").avatarsLayout.getChildCount());
        assertEquals(1, row("家").avatarsLayout.getChildCount());
        // The slide view keeps its photos in a private field, read by reflection; the first must
        // point at the stub server's file path.
        List<?> slides = ReflectionHelpers.getField(row("春游").slideView, "photos");
        assertTrue(slides.get(0).toString().startsWith(server.getBaseUrl() + "/file/"));
        assertEquals("1", row("春游").photoCountView.getText().toString());
    }

    @Test
    public void syncOnPullAndOnResume() throws Exception {
        openHome(2);
        createAlbumOnServer(ming, "新");
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position. All three events share x 100 and one down time,
        // so the list sees a single drag of 390 pixels, from y 10 to 400.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // The pull started a sync that brings the third album.
        awaitSync(3);
        row("新");
        createAlbumOnServer(ming, "再");
        resume(4);
        row("再");
        // The new albums are stored on the device for ming as well.
        assertEquals(4, AlbumDao.queryByAccount(ming.getId()).size());
    }

    /** The screen closes after the friend sync's notice has posted its loader restart, before that post runs. */
    @Test
    public void closingWhileAFriendNoticeIsPostedDoesNotCrash() throws Exception {
        openHome(2);
        // notice says the first listener is running, go holds that delivery, and posted says the
        // listeners after it have run.
        Semaphore notice = new Semaphore(0), go = new Semaphore(0), posted = new Semaphore(0);
        // Inserted at index 0 so it runs before the fragment's listener; it blocks until go is
        // released, then releases go again so any later delivery passes straight through.
        FriendChangeReceiver.listeners.add(0, (FriendChangeListener) (friends, type) -> {
            notice.release();
            go.acquireUninterruptibly();
            go.release();
        });
        // Added at the end, so it runs only after the fragment's listener has posted its restart.
        FriendChangeReceiver.addListener((friends, type) -> posted.release());
        // A resume starts a fresh sync, whose friend notice reaches the listeners.
        controller.pause().resume();
        runStartedServices();
        await(notice::tryAcquire);
        go.release();
        // Blocks until the delivery is over, so the restart is posted to the main looper but has
        // not run.
        posted.acquire();
        controller.pause().stop().destroy();
        controller = null;
        // Runs the posted restart after the screen is destroyed; the test passes if nothing throws
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openAnAlbumClearsItsNewFlag() throws Exception {
        openHome(2);
        // A pause of over a second before the server changes, so the change comes after the sync
        // that just ended.
        Thread.sleep(1100);
        Album red = new Album();
        red.setRemoteId(createAlbumOnServer(hong, "红的"));
        // ming becomes a member of an album he did not have, so his next sync brings it as new.
        onWorker(() -> ApiService.addFriendToAlbum(hong, red, new ArrayList<>(Arrays.asList(ming.getId()))));
        resume(3);
        // State 1 on the device marks the album new to ming and shows the row's state icon.
        assertEquals(1, local(red.getRemoteId()).getState());
        assertEquals(View.VISIBLE, row("红的").stateIcon.getVisibility());
        row("红的").itemView.performClick();
        assertEquals(red.getRemoteId(), started(ShareAlbumActivity.class).getRemoteId());
        // Opening the album started a service; once it runs, the stored state returns to 0.
        runStartedServices();
        await(() -> local(red.getRemoteId()).getState() == 0);
    }

    @Test
    public void clearADissolvedAlbum() throws Exception {
        openHome(2);
        Album gone = album("家");
        // The album is deleted on the server, yet the resumed list still has two albums: 家 stays,
        // with state 2, until it is cleared.
        onWorker(() -> ApiService.deleteAlbum(ming, gone));
        resume(2);
        await(() -> album("家").getState() == 2 && row("家").stateIcon.getVisibility() == View.VISIBLE);
        assertEquals(2, local(gone.getRemoteId()).getState());
        row("家").itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.album_dissolved_msg_owner), text(dialog.getWindow().getDecorView(),
                R.id.confirm_message));
        // A dissolved album opens no album screen, only the dialog.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Confirming clears the album: the list drops to one album and the device row is deleted.
        dialog.findViewById(R.id.confirm_btn1).performClick();
        awaitSync(1);
        await(() -> local(gone.getRemoteId()) == null);
        assertEquals(1, AlbumDao.queryByAccount(ming.getId()).size());
    }

    /** An album's members as its row shows their avatars. */
    private List<String> members(String title) {
        List<String> names = new ArrayList<>();
        // memberMap is keyed by the album's local id, not its server id.
        for (Object member : (List<?>) fragment.memberMap.get(album(title).getId())) {
            names.add(((Member) member).getNickName());
        }
        return names;
    }

    @Test
    public void anAlbumRowShowsMyAvatarFirstAndEveryMember() throws Exception {
        // With hong as the device user only 春游 is listed, and hong's own avatar must come before
        // ming's.
        AccountHelper.writeUser(RuntimeEnvironment.getApplication(), hong);
        openHome(1);
        // Members fill in after the list, so this album's entry is awaited.
        await(() -> fragment.memberMap.containsKey(album("春游").getId()));
        assertEquals(Arrays.asList("hong", "ming"), members("春游"));
    }

    /** New photos in an album that is then dissolved and cleared: the new-photos row no longer has its album. */
    @Test
    public void newPhotosOfAClearedAlbumOpenNothing() throws Exception {
        openHome(2);
        // A pause of over a second, so hong's upload comes after the sync that just ended.
        Thread.sleep(1100);
        uploadPhotoOnServer(hong, spring, new byte[] {1, 2, 3});
        resume(2);
        await(() -> notice().container.getVisibility() == View.VISIBLE);
        onWorker(() -> ApiService.deleteAlbum(ming, album("春游")));
        resume(2);
        await(() -> album("春游").getState() == 2);
        row("春游").itemView.performClick();
        // Clears 春游 as clearADissolvedAlbum does, while the notice row still tells of new photos
        // in it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn1).performClick();
        awaitSync(1);
        await(() -> local(spring) == null);
        // Tapping the notice must start nothing once its album is gone.
        tap(notice().itemView);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A finger tap at the view's centre, through the window. */
    private void tap(View view) {
        // getLocationInWindow gives the view's top-left in window pixels, and half the size is
        // added: a view at (0, 120) sized 400 by 80 is hit at (200, 160).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sent through the activity, so the window routes the touch to whatever view lies at that
        // point; down and up 50 ms apart make a tap.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click after ACTION_UP, so the main looper is idled before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jumpToNewPhotosOrTheLastUpload() throws Exception {
        // Fills the temporary folder with photos before the screen opens; p1.jpg is sent below.
        putPhotos(folder.getRoot());
        openHome(2);
        // a photo added to 家 waits on a held server: the row's container tells of it; once it is sent the container
        // hides and the row opens the album of the last upload
        Album family = album("家");
        Intent send = new Intent(home, UpLoadActivity.class).putExtra("album", family)
                .putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(MediaProvider.dir + "p1.jpg")));
        // The count is checked inside the block, while the upload cannot finish; leaving the block
        // lets it complete.
        synchronized (server) {
            open(UpLoadActivity.class, send);
            await(() -> notice().container.getVisibility() == View.VISIBLE);
            assertEquals(home.getString(R.string.album_pending_upload, 1), notice().title.getText().toString());
        }
        await(() -> notice().container.getVisibility() == View.GONE);
        // With the upload sent, the same row opens the album of the last upload, 家.
        tap(notice().itemView);
        assertEquals(family.getRemoteId(), started(ShareAlbumActivity.class).getRemoteId());
        // A pause of over a second, so hong's upload comes after the previous sync.
        Thread.sleep(1100);
        uploadPhotoOnServer(hong, spring, new byte[] {1, 2, 3});
        resume(2);
        await(() -> notice().container.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.album_new_photos), notice().title.getText().toString());
        tap(notice().itemView);
        assertEquals(spring, started(ShareAlbumActivity.class).getRemoteId());
    }

    @Test
    public void seePendingUploads() throws Exception {
        openHome(2);
        // onWorker wants a value back, hence the null; setting the pending count alone is enough
        // to show the notice with 3 in its title.
        onWorker(() -> {
            PoolStats.setPendingCount(3);
            return null;
        });
        await(() -> notice().container.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.album_pending_upload, 3), notice().title.getText().toString());
        notice().container.performClick();
        // Pending uploads open the upload screen with no extras at all.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UpLoadActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
    }

    @Test
    public void mainMenuReachesItsScreens() throws Exception {
        openHome(2);
        // Each menu item with the screen it must start. update starts none and comes last, so its
        // toast is the latest one read after the loop.
        Object[][] items = {{R.id.help, SystemSettingActivity.class}, {R.id.feedback, ConversationDetailActivity.class},
                {R.id.about, AboutActivity.class}, {R.id.exit_app, AccountInfoActivity.class}, {R.id.update, null}};
        for (Object[] item : items) {
            // The menu is opened for every item and dismissed after it, so each click goes to a
            // freshly shown popup.
            home.findViewById(R.id.upload_button).performClick();
            assertTrue(home.popupWindow.isShowing());
            home.popupWindow.getContentView().findViewById((Integer) item[0]).performClick();
            if (item[1] != null) {
                started((Class<?>) item[1]);
            }
            home.popupWindow.dismiss();
        }
        // The checking toast shows at once; the check's answer replaces it later.
        assertEquals(home.getString(R.string.toast_checking_upgrade), ShadowToast.getTextOfLatestToast());
        await(() -> home.getString(R.string.upgrade_latest).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guideShowsOnceAndATapHidesIt() throws Exception {
        // The guide shows only when this per-user flag is set before the screen opens.
        AppPrefs.putBooleanPref(RuntimeEnvironment.getApplication(), ming.getId() + "show_guide_activity", true);
        openHome(2);
        View guide = home.findViewById(R.id.guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(R.drawable.bg_guide, shadowOf(guide.getBackground()).getCreatedFromResId());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // The tap hides the guide and sets this user-scoped flag, which keeps it hidden on the
        // next open.
        assertTrue(AppPrefs.isUserScopedFlag(home, "ablum_list_guide_yes"));
        // The first screen is destroyed here; openHome then replaces controller, so tearDown
        // destroys the second.
        controller.pause().stop().destroy();
        openHome(2);
        assertEquals(View.GONE, home.findViewById(R.id.guide_layout).getVisibility());
    }

    @Test
    public void refusedSyncGoesBackToTheWelcomeScreen() throws Exception {
        // A wrong auth key makes the server refuse the sync.
        ming.setAuthKey("stale");
        AccountHelper.writeUser(RuntimeEnvironment.getApplication(), ming);
        startHome();
        runStartedServices();
        // peek leaves the intent queued, so polling here does not use it up before it is read.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Only the two task flags are compared; other flags on the intent don't matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(home.getString(R.string.Status_network_key_error), ShadowToast.getTextOfLatestToast());
    }
}
