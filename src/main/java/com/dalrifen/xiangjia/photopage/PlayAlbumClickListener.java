/*
 * Opens PhotoPage over the owner's selected photos. It logs an event, sorts the selection, and
 * builds a bundle with index hint 0 and zero open and local actions. The bundle also gets a
 * cluster path for the set and the first sorted path as the item. It saves thumbnail positions,
 * then starts the page for result with request code 2; a null or empty selection shows a toast
 * instead.
 */
package com.dalrifen.xiangjia.photopage;

import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

class PlayAlbumClickListener implements View.OnClickListener {
    final AlbumSelectPage owner;

    PlayAlbumClickListener(AlbumSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        EventLogger.logEventId(380008);
        Map selected = this.owner.getSelectedPhotos();
        if(selected != null && selected.size() != 0) {
            ArrayList paths = this.owner.sortedSelection(selected);
            Bundle bundle   = new Bundle();
            bundle.putInt("index-hint", 0);
            bundle.putInt("open-action", 0);
            // Zero open and local actions make PhotoPage show its selection bar and hide its download
            // button.
            bundle.putInt("local-action", 0);
            bundle.putString("media-set-path", this.owner.buildClusterPath(paths));
            bundle.putString("media-item-path", ((MediaPath)paths.get(0)).toString());
            // Positions go into the shared ThumbnailCache before the new state starts, so they are
            // in place for its first lookups.
            this.owner.slotView.savePositions(ThumbnailCache.getInstance(this.owner.activity));
            this.owner.activity.getStateManager().startStateForResult(PhotoPage.class, 2, bundle);
        } else {
            ToastUtil.getInstance().show(2131427505);
        }

    }
}
