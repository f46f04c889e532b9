/*
 * Dialog button listener whose onClick has an empty body, so a click on its button runs no code
 * here.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {

  final UserActivity activity;

  EmptyDialogListener(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
  }
}
