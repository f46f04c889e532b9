/*
 * Cancel listener for a dialog in AlbumListActivity. Cancelling only writes a debug line under the
 * activity's log tag and changes no state.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.util.Logger;

class AlbumCancelListener implements DialogInterface.OnCancelListener {

    final AlbumListActivity activity;

    AlbumCancelListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.debug(AlbumListActivity.logTag, "cancelListener.onClick()");
    }
}
