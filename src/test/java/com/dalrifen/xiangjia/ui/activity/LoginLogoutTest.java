/*
 * Robolectric tests for WeChat sign-in from the welcome screen, the follow-up confirmation screen,
 * and logging out. tapStart sets the auth code that WeChat will answer with, then taps start.
 * logIn keeps running started services until the welcome screen starts its next activity, because
 * sign-in runs in a service. A plain code signs in that user. A code of "wen:" plus an album id
 * signs in an invited user for that album, and an empty code is refused. Logout is checked from
 * both the menu path and the user screen, ending on the welcome screen with no stored account.
 */
package com.dalrifen.xiangjia.ui.activity;

import static com.dalrifen.xiangjia.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ServerTestSupport;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.stubserver.PhotoServer;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.wxapi.WeChatShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat sign-in (J3), confirming a new account (J5) and logging out (J46).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {

    /**
     * Started fresh for every test and stopped in tearDown.
     */
    private PhotoServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.startServer();
        // Granted on the shadow application, so permission checks for this one pass in every test
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        ServerTestSupport.stopServer(server);
    }

    /** Swipes the welcome to its last page and taps start, WeChat answering with the code. */
    private static ActivityController<WelcomeActivity> tapStart(String code) {
        // Must be set before the click, since the sign-in started by the start button reads it.
        WeChatShare.setAuthCode(code);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ((ViewPager) welcome.get().findViewById(R.id.view_pager)).setCurrentItem(2, false);
        welcome.get().findViewById(R.id.start_button).performClick();
        return welcome;
    }

    /** Logs in and returns the intent of the screen the login goes on to. */
    private static Intent logIn(String code) {
        ActivityController<WelcomeActivity> welcome = tapStart(code);
        // Each poll runs any started service before checking, so the sign-in request is sent and
        // its reply handled. peek does not consume the intent, leaving it for
        // getNextStartedActivity below.
        await(() -> {
            ServerTestSupport.runStartedServices();
            return shadowOf(welcome.get()).peekNextStartedActivity() != null;
        });
        // its receiver would otherwise hear the next test's sign-in too
        welcome.destroy();
        // The shadow still holds the started intent after destroy, so it can be read here.
        return shadowOf(welcome.get()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void weChatLoginStoresTheAccountAndRoutesByUser() throws Exception {
        Intent next = logIn("mei");
        assertEquals(ConfirmLoginActivity.class.getName(), screen(next));
        // Distribution 0 marks a first sign-in; the same user signing in again goes straight to
        // the album list.
        assertEquals(0, next.getIntExtra("distribution", -1));
        User user = AccountHelper.getCurrentUser(RuntimeEnvironment.getApplication());
        assertEquals("mei", user.getNickName());
        // The stored id is the one the server gives the same name.
        assertEquals(ServerTestSupport.signIn("mei").getId(), user.getId());

        assertEquals(AlbumListActivity.class.getName(), screen(logIn("mei")));

        String albumId = ServerTestSupport.createAlbumOnServer(ServerTestSupport.signIn("li"), "Family");
        next = logIn("wen:" + albumId);
        assertEquals(ConfirmLoginActivity.class.getName(), screen(next));
        assertEquals(1, next.getIntExtra("distribution", -1));
        // An invitation code carries the album's id and title to the confirmation screen.
        assertEquals(albumId, next.getStringExtra("ablumid"));
        assertEquals("Family", next.getStringExtra("ablumtitle"));
    }

    @Test
    public void refusedLoginShowsTheFailureAndStoresNoAccount() {
        ActivityController<WelcomeActivity> welcome = tapStart("");
        String fail = welcome.get().getString(R.string.Status_server_fail);
        await(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the latest dialog is closed, a failure toast appears, no account is stored
        // and no screen opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(AccountHelper.getCurrentUser(welcome.get()));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        welcome.destroy();
    }

    @Test
    public void confirmGoesOnToCreateOrToTheInvitedAlbum() throws Exception {
        ConfirmLoginActivity confirm = Robolectric.buildActivity(ConfirmLoginActivity.class, logIn("mei")).setup().get();
        assertEquals("mei", text(confirm, R.id.confirm_login_nickname));
        confirm.findViewById(R.id.confirm_login_activity_content).performClick();
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CreatAlbumActivity.class.getName(), screen(next));
        // A new user with no albums is sent to create one, and the confirmation screen closes
        // itself.
        assertTrue(next.getBooleanExtra("albums_empty", false));
        assertTrue(confirm.isFinishing());

        String albumId = ServerTestSupport.createAlbumOnServer(ServerTestSupport.signIn("li"), "Family");
        confirm = Robolectric.buildActivity(ConfirmLoginActivity.class, logIn("wen:" + albumId)).setup().get();
        assertEquals("wen", text(confirm, R.id.confirm_login_nickname));
        // For an invited user the label names the album, and a tap opens that album's share
        // screen.
        assertTrue(text(confirm, R.id.confirm_login_nickname_label).contains("Family"));
        confirm.findViewById(R.id.confirm_login_activity_content).performClick();
        next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ShareAlbumActivity.class.getName(), screen(next));
        Album album = next.getParcelableExtra(ShareAlbumActivity.EXTRA_ALBUM_KEY);
        assertEquals(albumId, album.getRemoteId());
        assertEquals("Family", album.getTitle());
    }

    /** An invitation screen started with no account stored and no album id: it shows and a tap only closes it. */
    @Test
    public void confirmWithoutAnAccountOrAnAlbumIdOnlyCloses() {
        // Distribution 1 marks an invitation, but there is no album id and no signed-in account.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmLoginActivity.class).putExtra("distribution", 1);
        ConfirmLoginActivity confirm = Robolectric.buildActivity(ConfirmLoginActivity.class, intent).setup().get();
        confirm.findViewById(R.id.confirm_login_activity_content).performClick();
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertTrue(confirm.isFinishing());
    }

    private static Intent assertLoggedOutToWelcome(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), screen(next));
        assertNull(AccountHelper.getCurrentUser(from));
        // Logout must also remove the account from AccountManager, not just clear the current
        // user.
        assertEquals(0, AccountManager.get(from).getAccountsByType(from.getString(R.string.account_type)).length);
        return next;
    }

    @Test
    public void logOutFromTheMenuOrTheUserScreen() throws Exception {
        ServerTestSupport.signInOnDevice("mei");
        ActivityController<AlbumListActivity> home = Robolectric.buildActivity(AlbumListActivity.class).setup();
        home.get().findViewById(R.id.upload_button).performClick();
        // The exit entry in the popup opens the account screen; logging out happens only there.
        home.get().popupWindow.getContentView().findViewById(R.id.exit_app).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), screen(next));
        // its album listeners are static and would hear the next test's syncs
        home.destroy();
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, next).setup().get();
        // close_account logs out, and the account screen then opens the welcome screen.
        account.findViewById(R.id.close_account).performClick();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, assertLoggedOutToWelcome(account))
                .setup().get();
        // After logout the welcome screen shows its start button again.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.start_button).getVisibility());

        ServerTestSupport.signInOnDevice("mei");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.logout_button).performClick();
        // The logout button asks first, and only the confirm button in that dialog logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn2_1).performClick();
        assertLoggedOutToWelcome(user);
    }
}
