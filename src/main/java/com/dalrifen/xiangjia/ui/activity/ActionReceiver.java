/*
 * Broadcast receiver bound to one WelcomeActivity. Each intent it receives has its action logged
 * and is then passed unchanged to that activity's handleWxResult.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrifen.xiangjia.util.Logger;

public class ActionReceiver extends BroadcastReceiver {

    final WelcomeActivity activity;

    public ActionReceiver(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("WelcomeActivity", "action:" + intent.getAction());
        activity.handleWxResult(intent);
    }
}
