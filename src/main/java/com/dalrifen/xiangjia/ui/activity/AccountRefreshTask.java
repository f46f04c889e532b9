/*
 * Refreshes the stored account in the background, then returns to the welcome screen.
 * doInBackground reads the current user and, if there is one, hands it to
 * AccountInfoActivity.callSaveUserInfo. onPostExecute then logs an event and starts
 * WelcomeActivity with FLAG_ACTIVITY_CLEAR_TOP and the extra "page" set to 2.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.AccountHelper;

class AccountRefreshTask extends AsyncTask<Void, Void, Void>
  {
    final AccountInfoActivity activity;

    AccountRefreshTask(AccountInfoActivity paramAccountInfoActivity)
    {
      this.activity = paramAccountInfoActivity;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
      return refreshUser(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
      openWelcomePage(result);
    }

    protected Void refreshUser(Void[] paramArrayOfVoid)
    {
      User localUser = AccountHelper.getCurrentUser(this.activity.getApplicationContext());
      // With no signed-in user nothing is saved, but the welcome page still opens afterwards.
      if (localUser != null)
        AccountInfoActivity.callSaveUserInfo(this.activity, localUser);
      return null;
    }

    protected void openWelcomePage(Void paramVoid)
    {
      super.onPostExecute(paramVoid);
      // A cancelled task skips both the event and the navigation.
      if (!isCancelled())
      {
          EventLogger.logEventId(380032);
        Intent localIntent = new Intent(this.activity.getApplicationContext(), WelcomeActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        localIntent.putExtra("page", 2);
        this.activity.startActivity(localIntent);
      }
    }
  }
