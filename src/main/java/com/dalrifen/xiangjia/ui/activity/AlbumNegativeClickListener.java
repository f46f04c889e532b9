package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.protocol.packet.UpdateResponse;
import com.dalrifen.xiangjia.util.Logger;

/**
 * Negative button for a dialog built from an UpdateResponse. It hands that response back to the
 * activity through startUpgradeService.
 */
class AlbumNegativeClickListener implements DialogInterface.OnClickListener {

    final AlbumListActivity activity;
    private final UpdateResponse response;

    AlbumNegativeClickListener(AlbumListActivity activity, UpdateResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Logger.debug(AlbumListActivity.logTag, "negativeButton.onClick()");

        activity.startUpgradeService(response);
    }
}
