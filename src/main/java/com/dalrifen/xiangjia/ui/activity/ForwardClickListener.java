/*
 * Click handler that triggers a click on UserActivity's notifySwitch, so tapping this view acts
 * like tapping the switch.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

    final UserActivity activity;

    ForwardClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.notifySwitch.performClick();
    }

}
