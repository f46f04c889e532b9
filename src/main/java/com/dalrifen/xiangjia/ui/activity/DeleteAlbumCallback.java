/*
 * Receives the result of an album delete started by the delete-album activity and turns it into
 * logging, a toast, navigation and closing the activity. The progress dialog is dismissed first.
 * An event is then logged whose id depends on both success and whether the user created the album,
 * and the result code picks the toast and the target screen.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.ToastUtil;

class DeleteAlbumCallback
    implements ResultListener {
    final DeleteAlbumActivity activity;

    DeleteAlbumCallback(DeleteAlbumActivity deletealbumactivity) {
        activity = deletealbumactivity;
    }

    public void onResult(int i, Bundle bundle) {
        activity.dismissProgressDialog();
        if (i == 0) {
            if (activity.isCreator)
                EventLogger.logEventId(380025);
            else
                EventLogger.logEventId(380046);
        } else if (activity.isCreator)
            EventLogger.logEventId(380024);
        else
            EventLogger.logEventId(380045);
        switch (i) {
            case 0:
                if (activity.isCreator)
                    ToastUtil.getInstance().show(R.string.toast_delete_project_success);
                else
                    ToastUtil.getInstance().show(R.string.delete_album_succ);
                Intent intent = new Intent(activity.getApplicationContext(), AlbumListActivity.class);
                // New-task plus clear-task flags empty the back stack, so Back from the album list
                // cannot return to the deleted album's screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                break;
            case 200000:
                ToastUtil.getInstance().show(R.string.launch_unknown_err);
                break;
            case 300000:
                ToastUtil.getInstance().show(R.string.no_auth_err_title);
                Intent intent1 = new Intent(activity.getApplicationContext(), WelcomeActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent1);
                break;
            default:
                ToastUtil.getInstance().show(R.string.operation_fail);
                break;
        }
        // Runs for every result code, success or failure.
        activity.finish();
    }
}
