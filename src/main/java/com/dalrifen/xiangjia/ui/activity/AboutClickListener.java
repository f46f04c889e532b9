/*
 * Click handler on UserActivity that logs a numeric stats event and then opens AboutActivity from
 * that activity.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class AboutClickListener implements View.OnClickListener {

  final UserActivity activity;

  AboutClickListener(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    EventLogger.logEventId(380030);
    activity.startActivity(new Intent(activity, AboutActivity.class));
  }
}
