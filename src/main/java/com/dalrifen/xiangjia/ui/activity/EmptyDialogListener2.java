package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

/**
 * A dialog button listener that gives the click no action of its own.
 */
class EmptyDialogListener2 implements DialogInterface.OnClickListener {

  final WelcomeActivity activity;

  EmptyDialogListener2(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
  }
}
