/*
 * Opens the app's store page. It logs a stats event and tries a market: URI built from the package
 * name. If no activity handles that URI, ActivityNotFoundException is caught and the web details
 * URL for the same package is opened instead.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class RateAppClickListener implements View.OnClickListener {

  final UserActivity activity;

  RateAppClickListener(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    EventLogger.logEventId(380029);
    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }
  }
}
