/*
 * Handles the confirm button after login by choosing the next screen from the activity's
 * distribution value and then closing the activity. Distribution 0 leads to album creation, and
 * distribution 1 with a non-empty album id leads to that album's share screen. Any other case
 * starts nothing.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.app.AppSettings;
import com.dalrifen.xiangjia.dao.AlbumDao;
import com.dalrifen.xiangjia.model.Album;

class ConfirmLoginClickListener implements View.OnClickListener {
    final ConfirmLoginActivity activity;

    ConfirmLoginClickListener(ConfirmLoginActivity confirmloginactivity) {
        activity = confirmloginactivity;
    }

    public void onClick(View view) {
        Intent intent = null;
        if (activity.distribution == 0) {
            if (AppSettings.getInstance().isNewUser())
                EventLogger.logEvent("newUser_createAlbum_start");
            intent = new Intent();
            // Tells the creation screen that the user has no albums yet.
            intent.putExtra("albums_empty", true);
            intent.setClass(activity, CreatAlbumActivity.class);
        } else if (activity.distribution == 1 && !TextUtils.isEmpty(activity.albumId)) {
            if (AppSettings.getInstance().isNewUser())
                EventLogger.logEvent("newUser_beInvited_goCheck");
            // Looks the album up locally by its remote id and passes it as a parcelable extra.
            Album album = AlbumDao.queryByRemoteId(activity.albumId);
            intent = new Intent(activity, ShareAlbumActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
            intent.putExtras(bundle);
        }
        if (intent != null)
            activity.startActivity(intent);
        // Runs in every branch, including when no screen was started.
        activity.finish();
    }
}
