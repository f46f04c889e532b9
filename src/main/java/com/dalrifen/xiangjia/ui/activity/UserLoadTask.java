/*
 * Background task that saves the current user's info through UserActivity off the main thread.
 * Unless the task was cancelled, it then logs an event and restarts at WelcomeActivity.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.AccountHelper;

class UserLoadTask extends AsyncTask<Void, Void, Void> {

  final UserActivity activity;

  UserLoadTask(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(Void... params) {
    User user = AccountHelper.getCurrentUser(activity.getApplicationContext());
    activity.saveUserInfo(user);
    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);

    if (!isCancelled()) {
      EventLogger.logEventId(380032);

      Intent intent = new Intent(activity.getApplicationContext(), WelcomeActivity.class);
      // NEW_TASK with CLEAR_TASK empties the existing task, so Back cannot return to UserActivity
      // or the screens below it.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      activity.startActivity(intent);
    }
  }
}
