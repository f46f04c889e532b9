/*
 * Maps a service error code to a toast. For a refused sign-in, it also restarts the app at the
 * welcome screen.
 */
package com.dalrifen.xiangjia.util;

import android.app.Activity;
import android.content.Intent;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ui.activity.WelcomeActivity;

/**
 * Tells the user why a service call failed. 200000: no network. 300000: the server refused the
 * sign-in, so the user signs in again. A null activity (a detached fragment) shows nothing.
 */
public class ErrorHandler {

    public static void handle(Activity activity, int code) {
        if (activity == null) {
            return;
        }
        switch (code) {
            case 200000:
                ToastUtil.getInstance().show(R.string.Status_network_notConnectted);
                break;
            case 300000:
                ToastUtil.getInstance().show(R.string.Status_network_key_error);
                Intent intent = new Intent(activity, WelcomeActivity.class);
                // NEW_TASK together with CLEAR_TASK ends the current task, so back can't return to
                // the screens of the rejected session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                break;
            // Any other code gets the generic message.
            default:
                ToastUtil.getInstance().show(R.string.Status_unknown_error);
                break;
        }
    }

    /**
     * Alias of handle.
     */
    public static void showError(Activity activity, int code) {
        handle(activity, code);
    }
}
