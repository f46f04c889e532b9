/*
 * Dialog button listener for the welcome screen whose onClick body is empty.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

/**
 * A dialog button listener that gives the click no action of its own.
 */
class WelcomeNoOpClickListener implements DialogInterface.OnClickListener {

  final WelcomeActivity activity;

  WelcomeNoOpClickListener(WelcomeActivity activity) {
    this.activity = activity;
  }

  /**
   * Whatever the dialog itself does on a button press still happens; this adds nothing.
   */
  @Override
  public void onClick(DialogInterface dialog, int id) {
  }
}
