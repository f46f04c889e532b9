/*
 * Login click handler. It records a new-user event when AppSettings marks the user as new, then
 * starts WelcomeActivity's loginWithWeChat.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.app.AppSettings;
import com.dalrifen.xiangjia.stats.EventLogger;

class WeChatLoginClickListener implements View.OnClickListener {

  final WelcomeActivity activity;

  WeChatLoginClickListener(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
      if(AppSettings.getInstance().isNewUser()) {
        EventLogger.logEvent("newUser_login_weChatLogin");
      }

    this.activity.loginWithWeChat();
  }
}
