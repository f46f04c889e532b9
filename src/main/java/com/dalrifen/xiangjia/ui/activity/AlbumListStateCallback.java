/*
 * Applies partial state updates from a bundle to the album list activity. Each key is checked on
 * its own, so a bundle may carry any subset of them. Absent keys leave the activity untouched, and
 * a null bundle does nothing.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

class AlbumListStateCallback implements PhotoActionListener {
    final AlbumListActivity activity;

    AlbumListStateCallback(AlbumListActivity albumlistactivity) {
        activity = albumlistactivity;
    }

    public void onDataChanged(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("data_friend_count")) {
                // The friend count is only stored; unlike the album count, it triggers no view
                // update here.
                activity.friendCount = bundle.getInt("data_friend_count", 0);
            }
            if (bundle.containsKey("data_album_count")) {
                activity.albumCount = bundle.getInt("data_album_count", 0);
                activity.updateAlbumCount(activity.albumCount);
            }
            if (bundle.containsKey("data_scroll_yaxis")) {
                int i = bundle.getInt("data_scroll_yaxis", 0);
                activity.onScrollYChanged(i);
            }
            if (bundle.containsKey("data_on_loaded")) {
                boolean flag = bundle.getBoolean("data_on_loaded");
                activity.onAlbumsLoaded(flag);
            }
        }
    }
}
