/*
 * Click handler that logs a numeric stats event and then has UserActivity run checkUpgrade; it
 * opens no screen itself.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class ShowSettingsClickListener implements View.OnClickListener {

  final UserActivity activity;

  ShowSettingsClickListener(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    EventLogger.logEventId(380028);
    this.activity.checkUpgrade();
  }
}
