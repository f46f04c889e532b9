/*
 * Click handler that asks UserActivity to show its logout dialog and does nothing else.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class ShowAlbumClickListener implements View.OnClickListener {

  final UserActivity activity;

  ShowAlbumClickListener(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    this.activity.showLogoutDialog();
  }
}
