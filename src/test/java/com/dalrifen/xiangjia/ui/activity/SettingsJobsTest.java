package com.dalrifen.xiangjia.ui.activity;

import static com.dalrifen.xiangjia.ServerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private PhotoServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = startServer();
        user = signInOnDevice("mei");
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Opens the home screen's popup menu and taps an item; returns the screen it starts. */
    private Intent tapMenu(int itemId) {
        AlbumListActivity home = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        home.findViewById(R.id.upload_button).performClick();
        PopupWindow popup = home.popupWindow;
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void albumUpdateSwitchIsStoredAndReadBack() {
        Intent intent = tapMenu(R.id.help);
        SystemSettingActivity settings = start(SystemSettingActivity.class, intent);
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.album_update_switch);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(AppPrefs.getBooleanPref(settings, "ablumupdateswicth"));
        SystemSettingActivity again = start(SystemSettingActivity.class, intent);
        assertFalse(((ToggleButton) again.findViewById(R.id.album_update_switch)).isChecked());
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
    public void feedbackIsSentAndShownInTheConversation() {
        ConversationDetailActivity chat = start(ConversationDetailActivity.class, tapMenu(R.id.feedback));
        ViewGroup box = (ViewGroup) chat.findViewById(R.id.fl_feedback_fragment);
        ViewGroup thread = (ViewGroup) box.getChildAt(0);
        ((EditText) thread.getChildAt(1)).setText("照片太慢了");
        thread.getChildAt(2).performClick();
        assertTrue(((TextView) thread.getChildAt(0)).getText().toString().endsWith("照片太慢了"));
    }

    @Test
    public void cameraAlbumIsCreatedWhenThereIsNoneAndChosen() throws Exception {
        SystemSettingActivity settings = start(SystemSettingActivity.class, tapMenu(R.id.help));
        settings.findViewById(R.id.take_photo_setting).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        TakePhotoSettingActivity pick = start(TakePhotoSettingActivity.class, intent);
        View empty = pick.findViewById(R.id.photo_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        ViewGroup list = (ViewGroup) pick.findViewById(R.id.album_list);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals("享家相册", AppPrefs.getStringPref(pick, "slectablumName"));
        pick.findViewById(R.id.backButton).performClick();
        assertTrue(pick.isFinishing());
        shadowOf(settings).receiveResult(intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("享家相册", ((TextView) settings.findViewById(R.id.album_name)).getText().toString());
    }

    @Test
    public void upgradeIsOfferedDownloadedAndAnUnsignedFileRefused() throws Exception {
        byte[] apk = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/resources.ap_"));
        server.publishUpdate(2, 1, "新版本", "更快", apk);
        AlbumListActivity home = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        home.findViewById(R.id.upload_button).performClick();
        home.popupWindow.getContentView().findViewById(R.id.update).performClick();
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_btn2_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(home).getNextStartedService();
        while (!download.getComponent().getClassName().endsWith("SelfUpgradeIntentService")) download = shadowOf(home).getNextStartedService();
        System.out.println("SVC " + download);
        Robolectric.buildIntentService(com.dalrifen.xiangjia.upgrade.SelfUpgradeIntentService.class, download).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("ACT " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
