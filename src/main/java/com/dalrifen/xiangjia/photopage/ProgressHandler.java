/*
 * Handles save progress messages for the picker page on the thread it was created on. what -1
 * shows the loading dialog, 1 reports success and 0 reports failure; both of those close the
 * dialog and enable the save button again.
 */
package com.dalrifen.xiangjia.photopage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalrifen.xiangjia.ui.activity.WelcomeActivity;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;

class ProgressHandler extends Handler
{

    ProgressHandler(AlbumPickerPage albumpickerpage)
    {
        super();
        owner = albumpickerpage;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case 0: // '\0'
            owner.loadingDialog.dismiss();
            owner.saveButton.setEnabled(true);
            int i = message.arg1;
            Context context = owner.gallery;
            // arg1 selects the failure toast; only 300000 goes on to restart at WelcomeActivity,
            // and other codes stop after their toast.
            switch (i)
            {
            default:
                ToastUtil.getInstance().show(2131427575);
                return;

            case 200000:
                ToastUtil.getInstance().show(2131427573);
                return;

            case 300000:
                ToastUtil.getInstance().show(2131427574);
                break;
            }
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.addFlags(268468224);
            Logger.e("previewpage", (new StringBuilder()).append("").append(context.getClass().getName()).toString());
            context.startActivity(intent);
            return;

        case 1: // '\001'
            owner.loadingDialog.dismiss();
            owner.saveButton.setEnabled(true);
            // obj must be a Long, which is handed to openShareAlbum before the success toast.
            Long result = (Long)message.obj;
            owner.openShareAlbum(result);
            ToastUtil.getInstance().show(2131427417);
            return;

        // what -1 only shows the dialog, and values other than -1, 0 and 1 are ignored.
        case -1: 
            owner.loadingDialog.show();
            break;
        }
    }

    final AlbumPickerPage owner;
}
