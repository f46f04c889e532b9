/*
 * Starts screens directly with intents carrying the extras each one reads, against a stub server
 * with mei signed in on the device. Each test clicks through a screen and checks what it starts,
 * shows and changes on the server. `albumsOnServer` reads mei's albums back from the server on a
 * worker thread, so tests can confirm deletes, renames and member removals. Work that goes through
 * services is waited on with `awaitServices`. The last test uses no screen; it checks the
 * connectivity receiver by broadcasting with the network off and then on.
 */
package com.dalrifen.xiangjia.ui.activity;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.AlbumWrapper;
import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.service.UploadService;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.upgrade.SelfUpgradeIntentService;
import com.dalrifen.xiangjia.util.AccountHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens nothing starts, each started by an intent with the extras it reads; and the connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

    private PhotoServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        user = signInOnDevice("mei");
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private AlbumWrapper[] albumsOnServer() throws Exception {
        // The call runs on a worker thread through onWorker; its second argument is passed through
        // unchanged.
        return onWorker(() -> ApiService.getAlbumAllInfoList(user, 0)).albums;
    }

    @Test
    public void userScreenShowsTheProfileAndLeadsOn() throws Exception {
        UserActivity screen = open(UserActivity.class, null).get();
        assertEquals("mei", ((TextView) screen.findViewById(R.id.username_view)).getText().toString());
        screen.findViewById(R.id.about_item).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.setting_item).performClick();
        // The settings item starts a view intent whose data ends with the app's package id.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith("id=com.dalrifen.xiangjia"));
        SwitchCompat toggle = (SwitchCompat) screen.findViewById(R.id.notification);
        boolean before = toggle.isChecked();
        // The feedback item flips the notification switch, so the test checks only that the state
        // changed, whichever state it started in.
        screen.findViewById(R.id.feedback_item).performClick();
        assertNotEquals(before, toggle.isChecked());
        // An update is published first so that the friend item's check finds it and shows the
        // update dialog confirmed below.
        server.publishUpdate(2, 2, "新版本", "必须升级", new byte[1]);
        screen.findViewById(R.id.friend_item).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn1).performClick();
        // Lets the work posted by the confirm click run before the started service is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SelfUpgradeIntentService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        screen.findViewById(R.id.logout_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn2_1).performClick();
        // Logout happens asynchronously: the current user is cleared first, and only then is the
        // welcome screen started, so each step gets its own wait.
        await(() -> AccountHelper.getCurrentUser(screen) == null);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAlbumScreenDeletesTheAlbumOnTheServer() throws Exception {
        Album album = createAlbumOnDevice(user, "春游");
        Intent intent = new Intent(GalleryAppImpl.getAppContext(), DeleteAlbumActivity.class);
        intent.putExtra(DeleteAlbumActivity.EXTRA_ALBUM_KEY, album);
        DeleteAlbumActivity screen = open(DeleteAlbumActivity.class, intent).get();
        assertTrue(((TextView) screen.findViewById(R.id.message_text)).getText().toString().contains("春游"));
        screen.findViewById(R.id.ok_button).performClick();
        // Deleting runs in a service, and the screen finishes once it completes. The next screen
        // must be the album list, and with the only album deleted the server holds none.
        awaitServices(screen::isFinishing);
        assertEquals(AlbumListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, albumsOnServer().length);
    }

    @Test
    public void albumSettingScreenShowsMembersRenamesAndDeletes() throws Exception {
        Album album = createAlbumOnDevice(user, "春游");
        Intent intent = new Intent(GalleryAppImpl.getAppContext(), AlbumSettingActivity.class);
        intent.putExtra(AlbumSettingActivity.extraAlbumKey, album);
        AlbumSettingActivity screen = open(AlbumSettingActivity.class, intent).get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
        // Member cells begin at position 2 of the grid; the wait ends once the owner's name has
        // bound there.
        await(() -> grid.getChildCount() > 2 && "mei".equals(((TextView) grid.getChildAt(2).findViewById(R.id.memberName)).getText().toString()));
        // the creator's header holds the delete-photo privilege row
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.privilegeLinearLayoutId).getVisibility());
        // Tapping the header's stats area opens the rename dialog.
        grid.getChildAt(0).findViewById(R.id.linearLayoutStats).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.confirm_input)).setText("秋游");
        rename.findViewById(R.id.confirm_ok).performClick();
        // The saved toast appears only after the rename service has run, so the server read below
        // sees the new title.
        awaitServices(() -> screen.getString(R.string.saved_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("秋游", albumsOnServer()[0].info.title);
        // The header's finish-edit view followed by the confirm button deletes the whole album, so
        // the server ends with none.
        grid.getChildAt(0).findViewById(R.id.editFinishTextViewId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn2_1).performClick();
        awaitServices(screen::isFinishing);
        assertEquals(0, albumsOnServer().length);
    }

    @Test
    public void ownerRemovesAMemberInEditMode() throws Exception {
        Album album = createAlbumOnDevice(user, "春游");
        signIn("li:" + album.getRemoteId());
        // A ResultReceiver with no handler is passed in; its result is not read, and the wait
        // below checks the local store instead.
        AlbumService.syncAlbum(GalleryAppImpl.getAppContext(), user, new ResultReceiver(null), album);
        // Once the sync has run, the album is expected to hold two members locally: mei and li.
        awaitServices(() -> AlbumDao.getInstance().queryMembersOf(album).size() == 2);
        Intent intent = new Intent(GalleryAppImpl.getAppContext(), AlbumSettingActivity.class);
        intent.putExtra(AlbumSettingActivity.extraAlbumKey, album);
        AlbumSettingActivity screen = open(AlbumSettingActivity.class, intent).get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
        // With two members the grid has six cells. Tapping the photo of the last cell switches the
        // grid to edit mode, and after a removal five cells remain.
        await(() -> grid.getChildCount() == 6);
        grid.getChildAt(5).findViewById(R.id.memberPhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View li = null;
        // li may sit in either member position, so both are searched by name for that row's delete
        // button.
        for (int i = 2; i < 4; i++) {
            if ("li".equals(((TextView) grid.getChildAt(i).findViewById(R.id.memberName)).getText().toString())) {
                li = grid.getChildAt(i).findViewById(R.id.deleteImageButtonId);
            }
        }
        assertEquals(View.VISIBLE, li.getVisibility());
        li.performClick();
        awaitServices(() -> grid.getAdapter().getItemCount() == 5);
        // The server keeps one member after the removal.
        assertEquals(1, albumsOnServer()[0].members.length);
    }

    @Test
    public void newPhotosPopupOpensTheAlbum() throws Exception {
        Album album = createAlbumOnDevice(user, "春游");
        Bundle bundle = new Bundle();
        // The popup reads the album from a Bundle nested under "bundle" with ShareAlbumActivity's
        // key, and must hand it on under that same key.
        bundle.putParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
        Intent intent = new Intent(GalleryAppImpl.getAppContext(), PopWindowActivity.class)
                .putExtra("title", "春游 有新照片").putExtra("bundle", bundle);
        PopWindowActivity pop = open(PopWindowActivity.class, intent).get();
        assertEquals("春游 有新照片", ((TextView) pop.findViewById(R.id.title)).getText().toString());
        pop.findViewById(R.id.bt_go).performClick();
        Intent next = shadowOf(pop).getNextStartedActivity();
        assertEquals(ShareAlbumActivity.class.getName(), next.getComponent().getClassName());
        // Without this class loader the Album extra in the next intent could not be unparcelled in
        // the test.
        next.setExtrasClassLoader(Album.class.getClassLoader());
        assertEquals(album.getRemoteId(), ((Album) next.getParcelableExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY)).getRemoteId());
        assertTrue(pop.isFinishing());
    }

    /** The receiver the manifest declares: a connectivity change starts the upload of everything, but only online. */
    @Test
    public void connectivityChangeStartsTheUploadOnlyWithANetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The shadow's current network is saved so it can be restored after the offline case.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Null makes the device look offline, so the broadcast must start nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so it is idled before the started
        // services are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.ACTION_UPLOAD_ALL, upload.getAction());
        // Needed so the User extra can be unparcelled and compared with the signed-in user's id.
        upload.setExtrasClassLoader(User.class.getClassLoader());
        assertEquals(user.getId(), ((User) upload.getParcelableExtra(UploadService.EXTRA_USER)).getId());
    }
}
