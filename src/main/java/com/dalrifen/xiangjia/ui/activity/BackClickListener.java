/*
 * Sends a tap on the bound view to the delete-album activity's onBackPressed, the same method the
 * system Back key calls.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final DeleteAlbumActivity activity;

    BackClickListener(DeleteAlbumActivity deletealbumactivity) {
        activity = deletealbumactivity;
    }

    public void onClick(View view) {
        activity.onBackPressed();
    }
}
