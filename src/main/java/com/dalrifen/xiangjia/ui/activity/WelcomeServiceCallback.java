/*
 * On code 0, opens ConfirmLoginActivity in a new, cleared task with distribution 1. It also passes
 * the albumId and albumTitle fields that LoginResponseCallback sets on WelcomeActivity. Any other
 * code is ignored.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalrifen.xiangjia.service.ResultListener;

class WelcomeServiceCallback implements ResultListener {

    final WelcomeActivity activity;

    WelcomeServiceCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Bundle data) {
        switch (code) {
            case 0:
                Intent intent = new Intent(activity,ConfirmLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("distribution", 1);
                // The receiving screen has to read these two keys spelled exactly as written here.
                intent.putExtra("ablumid", this.activity.albumId);
                intent.putExtra("ablumtitle", this.activity.albumTitle);
                this.activity.startActivity(intent);
                break;
            default:
                      break;
        }
    }
}
