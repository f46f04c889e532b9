/*
 * Handler that drives TakePhotoSettingActivity from messages: what -1 shows the progress dialog, 1
 * hides it, shows a toast and refreshes the album list, and 0 hides it and reports a failure
 * chosen by arg1.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalrifen.xiangjia.util.ToastUtil;

class TakePhotoHandler extends Handler
{
    final TakePhotoSettingActivity activity;

    TakePhotoHandler(TakePhotoSettingActivity takephotosettingactivity)
    {
        // The no-argument Handler constructor binds to the Looper of the creating thread, so
        // messages run on that thread.
        super();
        activity = takephotosettingactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 1:
            activity.progressDialog.dismiss();
            ToastUtil.getInstance().show(0x7f0b0059);
            activity.refreshAlbumList();
            return;

        case 0:
            activity.progressDialog.dismiss();
            // Code 200000 and any unlisted code each show their own toast; 300000 shows a toast
            // and then starts WelcomeActivity with flags 0x10008000.
            switch (message.arg1)
            {
            case 200000: 
                ToastUtil.getInstance().show(0x7f0b00f5);
                return;

            case 300000: 
                ToastUtil.getInstance().show(0x7f0b00f6);
                Intent intent = new Intent(activity, WelcomeActivity.class);
                intent.addFlags(0x10008000);
                activity.startActivity(intent);
                return;

            default:
                ToastUtil.getInstance().show(0x7f0b00f7);
                return;
            }

        case -1: 
            // Only case -1 reaches this break; any other what value is ignored and leaves the
            // dialog as it is.
            activity.progressDialog.show();
            break;
        }
    }
}
