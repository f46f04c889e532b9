/*
 * Click handler that finishes the owning UserActivity, which closes that screen.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

  final UserActivity activity;

  CloseClickListener(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
