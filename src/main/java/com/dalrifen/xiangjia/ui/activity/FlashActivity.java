/*
 * Splash screen that logs launch analytics and stores a first-launch timestamp if no valid one
 * exists. After a two-second delay it moves on, to the welcome screen when no user is signed in or
 * to the album list otherwise. The delay is a message queued on a handler object built with this
 * activity. The volatile finished flag records whether the splash has completed, so destroy knows
 * whether a pending message still has to be removed. navigateNext finishes the splash, so the
 * splash does not stay on the back stack.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dalrifen.xiangjia.app.AppSettings;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.upgrade.PrefsHelper;
import com.dalrifen.xiangjia.upgrade.UpgradeChecker;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;
import com.dalrifen.xiangjia.util.Logger;

// 闪屏
public class FlashActivity extends BaseActivity
{

    private volatile boolean isSplashFinished = false;

    private UpgradeChecker upgradeChecker = null;

    @SuppressLint("HandlerLeak")
    private Handler splashHandler = new FlashHandler(this);

    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The first-launch flag simply copies the sync-enabled preference; both branches set the
        // same boolean that was read.
        if (AppPrefs.isSyncEnabled(this)) {
            AppSettings.getInstance().setFirstLaunch(true);
        } else {
            AppSettings.getInstance().setFirstLaunch(false);
        }

        // 记录App打开事件
        EventLogger.logEventId(380035); 

        // 首次启动记录新用户激活
        if (AppSettings.getInstance().isFirstLaunch()) {
            EventLogger.logEvent("newUser_app_start");
        }

        // 记录通过Notification打开的事件
        try {
            // The extra is tested before it is read, and equals is called on the constant, so a
            // null extra compares false instead of throwing.
            if (getIntent().hasExtra("FROM")
                    && "NOTIFICATION".equals(getIntent().getStringExtra("FROM")))
            {
                EventLogger.logEventId(380039); 
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every launch resets the Wi-Fi-only sync preference to false.
        AppPrefs.setSyncOverWifiOnly(getApplicationContext(), false);

        // 保存初次启动时间
        ensureUpgradeTimestamp();

        /** 每次启动开始的时候，给个状态 */
        isSplashFinished = false;

        if (upgradeChecker == null) {
            upgradeChecker = new UpgradeChecker();
        }

        // 延时2秒发送
        splashHandler.removeMessages(1);
        // Removing message 1 first keeps at most one delayed navigation queued on this handler.
        splashHandler.sendEmptyMessageDelayed(1, 2000L);
    }

    /* package */final void markFinished()
    {
        isSplashFinished = true;
    }

    public void navigateNext() {
        // A user who is not signed in but has sync enabled also gets sync switched off. Apart from
        // that, the first two branches open the same welcome screen.
        if (AppPrefs.isSyncEnabled(this)
                && AccountHelper.getCurrentUser(this) == null)
        {
            AppPrefs.setSyncEnabled(this, false);
            startActivity(new Intent(this, WelcomeActivity.class));

        } else if (AccountHelper.getCurrentUser(this) == null) {
            startActivity(new Intent(this, WelcomeActivity.class));

        } else {
            startActivity(new Intent(this, AlbumListActivity.class));

        }
        finish();
        // Android applies overridePendingTransition only right after startActivity or finish, so
        // it must follow them to get the fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void ensureUpgradeTimestamp()
    {
        // The value is stored as the decimal string of epoch milliseconds. An empty or non-digit
        // value, such as "12ab", is overwritten with the current time; a valid one is kept.
        String timestamp = PrefsHelper.getString("k_s_u_c_d");
        if (TextUtils.isEmpty(timestamp) || !TextUtils.isDigitsOnly(timestamp)) {
            saveUpgradeTimestamp();
        }
    }

    /**
     * 保存第一次进入的时间
     * 
     */
    private void saveUpgradeTimestamp()
    {
        PrefsHelper.putString("k_s_u_c_d",
                Long.toString(System.currentTimeMillis()));
    }

    private void dismissDialog()
    {
        // A dialog that exists but is not showing is left alone, and its reference is kept.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logger.debug("FlashActivity", "onDestroy()"); 

        // If the activity dies before the splash completes, the queued message is removed so
        // navigation does not run for a destroyed activity, and the flag is then set.
        if (!isSplashFinished) {
            splashHandler.removeMessages(1);
            markFinished();
        }

        dismissDialog();

    }
}
