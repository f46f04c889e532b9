/*
 * When its dialog is cancelled, this listener asks NetworkHelper to cancel the requests it holds
 * for the WelcomeActivity object.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.util.net.NetworkHelper;

class LoginCancelListener implements DialogInterface.OnCancelListener {

  final WelcomeActivity activity;

  LoginCancelListener(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    NetworkHelper.cancelRequests((Object) activity);
  }
}
