/*
 * Drives the photo manager's progress dialog and delete result from messages: -1 shows the dialog,
 * 0 reports a failure, 1 reports a successful delete, and anything else is ignored.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.ToastUtil;

class PhotoManagerHandler extends Handler
{
    final PhotoManagerActivity activity;

    PhotoManagerHandler(PhotoManagerActivity photomanageractivity) {
        activity = photomanageractivity;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case -1: 
            activity.progressDialog.show();
            return;

        case 0:
            activity.progressDialog.dismiss();
            // arg1 carries the failure code. 300000 shows the no-auth toast and starts the welcome
            // screen, while 200000 and every other code only show a toast.
            switch(message.arg1)
            {
            case 300000: 
                ToastUtil.getInstance().show(R.string.no_auth_err_title);
                Intent intent = new Intent(activity, WelcomeActivity.class);
                intent.addFlags(0x10008000);
                activity.startActivity(intent);
                return;

            case 200000: 
                ToastUtil.getInstance().show(R.string.launch_unknown_err);
                return;
            }
            ToastUtil.getInstance().show(R.string.operation_fail);
            return;

        case 1:
            EventLogger.logEventId(380022);
            // The selection is cleared before the album-changed notification goes out.
            activity.selectedPhotos.clear();
            activity.progressDialog.dismiss();
            ToastUtil.getInstance().show(R.string.delete_photo_succ);
            AlbumActions.notifyAlbumChanged(activity.album, 3, null);
            break;
        }
        // Only the success case reaches this point, because every other case returns. The activity
        // closes if all photos were selected; otherwise the photo list reloads.
        if(activity.allSelected)
        {
            activity.finish();
        } else
        {
            activity.photoFragment.reloadPhotos();
            return;
        }
    }
}
