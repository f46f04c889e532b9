/*
 * Handles the result code of the save started by the add-to-album activity and picks the next
 * screen. Code 0 reloads the album, which hands control back to the loader callbacks. The other
 * codes show a toast and then return to the content, restart at the welcome screen, or go to the
 * album list.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;

class AddToAlbumResultCallback implements ResultListener {
    final AddToAlbumActivity activity;

    AddToAlbumResultCallback(AddToAlbumActivity addtoalbumactivity) {
        this.activity = addtoalbumactivity;
    }

    public void onResult(int i, Bundle bundle) {
        Logger.debug(AddToAlbumActivity.TAG, (new StringBuilder()).append("resultCode ").append(i).toString());
        switch (i) {
            default:
                ToastUtil.getInstance().show(0x7f0b00af);
                Intent intent = new Intent(activity, AlbumListActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return;

            case 300000:
                ToastUtil.getInstance().show(0x7f0b00f6);
                Intent intent1 = new Intent(activity.getApplicationContext(), WelcomeActivity.class);
                // NEW_TASK combined with CLEAR_TASK empties the current task, so this activity is
                // removed without an explicit finish.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent1);
                break;

            case 0:
                // Restarting loader 0 runs onLoadFinished again, which opens the share screen if
                // the album is now found.
                activity.getSupportLoaderManager().restartLoader(0, null, activity.loaderCallbacks);
                break;

            case 200000:
                activity.showContent();
                ToastUtil.getInstance().show(0x7f0b00f5);
                break;
        }
    }
}
