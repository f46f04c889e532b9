/*
 * Dialog button listener that logs a numeric stats event and then calls UserActivity's
 * startLoadTask.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.stats.EventLogger;

class LogoutDialogListener implements DialogInterface.OnClickListener {

  final UserActivity activity;

  LogoutDialogListener(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    EventLogger.logEventId(380031);

    activity.startLoadTask();

  }
}
