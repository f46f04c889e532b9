/*
 * Runs on the render root's locked handler and turns status messages from the album selection page
 * into UI changes. Code -1 opens the page's loading dialog. Code 0 closes it and uses arg1 to pick
 * one of three toasts, and one of those also starts WelcomeActivity. Any other code is dropped
 * without effect.
 */
package com.dalrifen.xiangjia.photopage;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dalrifen.xiangjia.ui.RenderRoot;
import com.dalrifen.xiangjia.ui.RenderLockedHandler;
import com.dalrifen.xiangjia.ui.activity.WelcomeActivity;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;

class AlbumSelectHandler extends RenderLockedHandler {
    final AlbumSelectPage owner;

    AlbumSelectHandler(AlbumSelectPage owner, RenderRoot root) {
        super(root);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        // -1 shows the loading dialog; 0 dismisses it and picks a toast from arg1. Other codes are
        // ignored.
        switch(message.what) {
            case -1:
                // The same loadingDialog instance is shown here and dismissed under code 0, so a
                // -1 message is expected to come before its matching 0.
                this.owner.loadingDialog.show();
                break;
            case 0:
                // The dialog is dismissed before any toast, whatever arg1 is, so every result
                // closes it.
                this.owner.loadingDialog.dismiss();
                int result = message.arg1;
                Context context = this.owner.activity;
                switch(result) {
                    case 200000:
                        ToastUtil.getInstance().show(2131427573);
                        break;
                    // This code also starts WelcomeActivity from the page's activity.
                    case 300000:
                        ToastUtil.getInstance().show(2131427574);
                        Intent intent = new Intent(context, WelcomeActivity.class);
                        // These flags go on the intent before the activity starts. The page's own
                        // activity is the context used to start it.
                        intent.addFlags(268468224);
                        // The context's class name is logged under the "creatpage" tag just before
                        // the activity starts.
                        Logger.e("creatpage", "" + context.getClass().getName());
                        context.startActivity(intent);
                        break;
                    // Any arg1 other than the two codes above gets the third toast.
                    default:
                        ToastUtil.getInstance().show(2131427575);
                }
        }

    }
}
