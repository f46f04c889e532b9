/*
 * Click handler that passes the clicked view to the album list activity's togglePopupMenu.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class AlbumListActionClickListener implements android.view.View.OnClickListener {
    final AlbumListActivity activity;

    AlbumListActionClickListener(AlbumListActivity albumlistactivity) {
        activity = albumlistactivity;
    }

    public void onClick(View view) {
        activity.togglePopupMenu(view);
    }
}
