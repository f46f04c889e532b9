package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class StatsClickListener2 implements View.OnClickListener {

  final UserActivity activity;

  StatsClickListener2(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Only records a stats event; the click has no other effect.
    EventLogger.logEventId(380026);
  }
}
