/*
 * Click handler that leaves the add-to-album screen, cancelling the activity's pending task before
 * navigating back.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class AddToAlbumClickListener implements android.view.View.OnClickListener {
    final AddToAlbumActivity activity;

    AddToAlbumClickListener(AddToAlbumActivity addtoalbumactivity) {
        activity = addtoalbumactivity;
    }

    public void onClick(View view) {
        activity.cancelPendingTask();
        activity.goBack();
    }
}
