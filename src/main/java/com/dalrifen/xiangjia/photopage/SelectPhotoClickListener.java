/*
 * Handles the select-photo tap. It logs an event for new users only. On a connection that is not
 * Wi-Fi it shows the owner's confirm dialog; on Wi-Fi it opens the preview directly.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.app.AppSettings;
import com.dalrifen.xiangjia.util.NetworkUtil;

class SelectPhotoClickListener implements View.OnClickListener {
    final AlbumSelectPage owner;

    SelectPhotoClickListener(AlbumSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(AppSettings.getInstance().isNewUser()) {
            EventLogger.logEvent("newUser_selectedPhoto");
        }

        if(!NetworkUtil.isWifi(this.owner.context)) {
            this.owner.showConfirmDialog();
        } else {
            this.owner.openPreview();
        }
    }
}
