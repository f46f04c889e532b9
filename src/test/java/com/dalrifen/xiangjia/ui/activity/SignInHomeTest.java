/*
 * Robolectric tests of the start screen's routing, the three-page intro, the press-Back-twice exit
 * and Back on the home screen. signIn stores an account through AccountHelper, and
 * routeFromLauncher runs the manifest's launcher activity and reports where it went. A test that
 * needs a signed-in user calls signIn before building its activity.
 */
package com.dalrifen.xiangjia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.AccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Start, intro pages, leaving and the home screen's Back (jobs J1, J2, J4, J15).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInHomeTest {

    /**
     * Stores a user with id, auth key and nickname in the Robolectric application; activities
     * built afterwards read it as the signed-in account.
     */
    private static void signIn() {
        User user = new User();
        user.setId("42");
        user.setAuthKey("key");
        user.setNickName("阿明");
        AccountHelper.writeUser(RuntimeEnvironment.getApplication(), user);
    }

    /**
     * Asserts that the launcher intent targets FlashActivity, runs that activity with it and
     * returns the class of the activity it starts next.
     */
    private static String routeFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(FlashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity flash = Robolectric.buildActivity(FlashActivity.class, launcher).setup().get();
        // The main looper is paused under Robolectric, so the splash's delayed work runs only when
        // its clock is moved. Two seconds must cover that delay, or the finishing check below
        // fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(flash.isFinishing());
        // Throws NullPointerException if the splash started nothing.
        return shadowOf(flash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherRoutesToWelcomeWithoutAccountAndHomeWithOne() {
        assertEquals(WelcomeActivity.class.getName(), routeFromLauncher());
        // The same launcher path is run twice: without an account it leads to WelcomeActivity, and
        // after signIn it leads to AlbumListActivity.
        signIn();
        assertEquals(AlbumListActivity.class.getName(), routeFromLauncher());
    }

    @Test
    public void introPagesMoveTheIndicatorAndShowStartOnTheLast() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.view_pager);
        ViewGroup dots = (ViewGroup) welcome.findViewById(R.id.indicator_layout);
        View start = welcome.findViewById(R.id.start_button);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            // Jumps without smooth scrolling; idling then runs the page-change callbacks before
            // the dots and the button are checked.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == page, dots.getChildAt(i).isSelected());
            }
            // The start button shows only on the last page, index 2, and is GONE rather than
            // INVISIBLE elsewhere.
            assertEquals(page == 2 ? View.VISIBLE : View.GONE, start.getVisibility());
        }
        // After ending on the last page, all three page views must still be attached, each an
        // ImageView with a drawable.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }
    }

    @Test
    public void secondBackWithinTheIntervalLeaves() {
        signIn();
        Activity[] screens = {
                Robolectric.buildActivity(WelcomeActivity.class).setup().get(),
                Robolectric.buildActivity(ConfirmLoginActivity.class).setup().get() };
        for (Activity screen : screens) {
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertFalse(screen.isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
            // No looper time passes between the two presses, so the second falls within the
            // activity's interval and must finish it.
            assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void backFromHomeGoesToThePhoneHomeScreen() {
        signIn();
        ActivityController<AlbumListActivity> controller = Robolectric.buildActivity(AlbumListActivity.class).setup();
        AlbumListActivity home = controller.get();
        // Back on the home screen must hand off to the phone's launcher with a MAIN/HOME intent
        // while leaving this activity alive.
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
        // its loaders must not deliver into the next test
        controller.pause().stop().destroy();
    }
}
