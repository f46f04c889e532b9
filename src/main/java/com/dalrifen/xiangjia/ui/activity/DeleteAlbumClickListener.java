/*
 * Logs the delete tap with an event id that depends on whether the user created the album, then
 * asks the activity to start the delete.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class DeleteAlbumClickListener implements View.OnClickListener
{
    final DeleteAlbumActivity activity;

    DeleteAlbumClickListener(DeleteAlbumActivity deletealbumactivity) {
        activity = deletealbumactivity;
    }

    public void onClick(View view) {
        if (activity.isCreator)
            EventLogger.logEventId(380023);
        else
            EventLogger.logEventId(380044);
        activity.startDelete();
    }
}
