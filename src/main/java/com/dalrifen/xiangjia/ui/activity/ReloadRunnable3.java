package com.dalrifen.xiangjia.ui.activity;

class ReloadRunnable3 implements Runnable {

  final WelcomeActivity activity;

  ReloadRunnable3(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Calls the activity's onTimeout when run and holds no state of its own.
    activity.onTimeout();
  }
}
