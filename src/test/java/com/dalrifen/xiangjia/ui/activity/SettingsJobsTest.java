/*
 * Opens each settings-related screen the way the home screen's popup menu does, by tapping a menu
 * item and starting the intent that tap produced. The screens run against a stub server with mei
 * signed in on the device. The tests cover the new-photos notification switch, the about screen,
 * the feedback thread (including a recreated screen), creating and choosing the camera album with
 * its result sent back to settings, and an upgrade download that ends refused. `start` is
 * shorthand for `open(...).get()`. Posted and service work is waited on with `await` and
 * `awaitServices`.
 */
package com.dalrifen.xiangjia.ui.activity;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.notify.KeepAliveNotifyService;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.util.AppPrefs;
import com.umeng.fb.FeedbackAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** J41-J45, each started from the home screen's popup menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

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

    /** Opens the home screen's popup menu and taps an item; returns the screen it starts. */
    private Intent tapMenu(int itemId) {
        AlbumListActivity home = open(AlbumListActivity.class, null).get();
        // the home screen's own sync and upload are not under test here
        shadowOf(home).clearStartedServices();
        // In this setup the upload button opens the popup menu, as the isShowing check confirms.
        home.findViewById(R.id.upload_button).performClick();
        PopupWindow popup = home.popupWindow;
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the next started activity is returned, so each test taps the menu just once per
        // home screen.
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return open(type, intent).get();
    }

    /** The switch's pref is the one the new-photos notification reads: off clears it, and the screen shows it off. */
    @Test
    public void albumUpdateSwitchTurnsTheNewPhotosNotificationOff() throws Exception {
        Album album = createAlbumOnDevice(user, "春游");
        // Recording the album as having new photos makes the notification show its title.
        AlbumSyncService.albumNewPhotoIds.put(album.getRemoteId(), "");
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        KeepAliveNotifyService.refresh();
        // The refresh may run through a service, so the wait also runs started services.
        awaitServices(() -> shadowOf(notifications).size() == 1);
        assertEquals("春游", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        Intent intent = tapMenu(R.id.help);
        SystemSettingActivity settings = start(SystemSettingActivity.class, intent);
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.album_update_switch);
        // The switch starts on, matching the notification that is already showing.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        KeepAliveNotifyService.refresh();
        awaitServices(() -> shadowOf(notifications).size() == 0);
        // A fresh settings screen built from the same intent reads the stored pref, which shows
        // the switch state was saved and not only drawn.
        assertFalse(((ToggleButton) start(SystemSettingActivity.class, intent).findViewById(R.id.album_update_switch)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndLeadsToFeedback() {
        AboutActivity about = start(AboutActivity.class, tapMenu(R.id.about));
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.version_info)).getText().toString());
        about.findViewById(R.id.check_new_version).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndAReplyRead() {
        Intent intent = tapMenu(R.id.feedback);
        ActivityController<ConversationDetailActivity> controller = open(ConversationDetailActivity.class, intent);
        // Inside the feedback fragment, child 0 of the thread view holds the replies text, child 1
        // the input and child 2 the send button.
        ViewGroup thread = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.fl_feedback_fragment)).getChildAt(0);
        TextView replies = (TextView) thread.getChildAt(0);
        ((EditText) thread.getChildAt(1)).setText("照片太慢了");
        thread.getChildAt(2).performClick();
        assertEquals("照片太慢了", replies.getText().toString());
        // A reply is added from the other side; delivering a new intent makes the screen reload
        // the conversation and append it.
        new FeedbackAgent(controller.get()).getDefaultConversation().addReply("已经改好");
        controller.newIntent(intent);
        assertEquals("照片太慢了\n已经改好", replies.getText().toString());
    }

    @Test
    public void aRecreatedFeedbackScreenTakesANewIntent() {
        Intent intent = tapMenu(R.id.feedback);
        ActivityController<ConversationDetailActivity> controller = open(ConversationDetailActivity.class, intent);
        // After the recreate, controller.get() returns the new instance, so the new intent must
        // reach that instance and refresh its thread.
        controller.recreate();
        new FeedbackAgent(controller.get()).getDefaultConversation().addReply("收到");
        controller.newIntent(intent);
        ViewGroup thread = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.fl_feedback_fragment)).getChildAt(0);
        assertTrue(((TextView) thread.getChildAt(0)).getText().toString().endsWith("收到"));
    }

    @Test
    public void cameraAlbumIsCreatedWhenThereIsNoneAndChosen() throws Exception {
        SystemSettingActivity settings = start(SystemSettingActivity.class, tapMenu(R.id.help));
        settings.findViewById(R.id.take_photo_setting).performClick();
        // Settings starts the picker for a result. The same intent starts the picker and later
        // matches the result handed back at the end.
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        TakePhotoSettingActivity pick = start(TakePhotoSettingActivity.class, intent);
        View empty = pick.findViewById(R.id.photo_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no album yet, tapping the empty view creates the camera album on the server, which
        // then shows as the only row.
        empty.performClick();
        ViewGroup list = (ViewGroup) pick.findViewById(R.id.album_list);
        await(() -> list.getChildCount() == 1);
        assertEquals("享家相册", onWorker(() -> ApiService.getAlbumAllInfoList(user, 0)).albums[0].info.title);
        list.getChildAt(0).performClick();
        // The pref key is used exactly as the screen stores it.
        assertEquals("享家相册", AppPrefs.getStringPref(pick, "slectablumName"));
        pick.findViewById(R.id.backButton).performClick();
        assertTrue(pick.isFinishing());
        // The picker's result is handed back to settings explicitly, and settings then shows the
        // chosen album's name.
        shadowOf(settings).receiveResult(intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("享家相册", ((TextView) settings.findViewById(R.id.album_name)).getText().toString());
    }

    /**
     * The offer, "now", the download from the server; a file not signed as this app is refused, not installed. The file
     * is over 21 MB, and its progress notification still reaches 100 % and goes.
     */
    @Test
    public void upgradeIsDownloadedAndAnUnsignedFileRefused() throws Exception {
        // Arrays.copyOf pads the resources archive with zero bytes to 22 << 20 = 23,068,672 bytes.
        // The result is a large file that is not a package signed as this app.
        server.publishUpdate(2, 1, "新版本", "更快", Arrays.copyOf(Files.readAllBytes(Paths.get("target/resources.ap_")), 22 << 20));
        tapMenu(R.id.update);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("新版本", ((TextView) offer.findViewById(R.id.confirm_title)).getText().toString());
        // The second button of the offer starts the download.
        offer.findViewById(R.id.confirm_btn2_2).performClick();
        awaitServices(() -> "下载失败，请清理存储空间后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no install screen is started, the downloaded file is removed, and the
        // progress notification with this id is gone.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "download/PhotoShare.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getNotification(36865));
    }
}
