/*
 * A thread that applies its factory's priority before it runs its task.
 */
package com.dalrifen.xiangjia.util;

import android.os.Process;

class PriorityThread extends Thread {

  final NamedThreadFactory factory;
  PriorityThread(NamedThreadFactory factory, Runnable r, String name) {
    super(r, name);
    this.factory = factory;
  }

  @Override
  public void run() {
    // Process.setThreadPriority without a thread id affects the calling thread. That is why it
    // runs here on the new thread and not in the constructor.
    Process.setThreadPriority(factory.priority);
    super.run();
  }

}
