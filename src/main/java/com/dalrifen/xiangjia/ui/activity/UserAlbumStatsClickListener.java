/*
 * Click handler on the user screen that reports one fixed event id to EventLogger.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class UserAlbumStatsClickListener implements View.OnClickListener {

  final UserActivity activity;

  UserAlbumStatsClickListener(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Only records a stats event; the click has no other effect.
    EventLogger.logEventId(380026);
  }
}
