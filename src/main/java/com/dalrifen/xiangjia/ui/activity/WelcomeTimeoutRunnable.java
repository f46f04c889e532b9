/*
 * Runnable that wraps the welcome activity's onTimeout call in a form a Handler or thread can run.
 */
package com.dalrifen.xiangjia.ui.activity;

class WelcomeTimeoutRunnable implements Runnable {

  final WelcomeActivity activity;

  WelcomeTimeoutRunnable(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Calls the activity's onTimeout when run and holds no state of its own.
    activity.onTimeout();
  }
}
