/*
 * Starts album creation from the list's trailing row. It logs the event, opens CreatAlbumActivity
 * in photo-selection mode with the current media path and open-action 0, and then stops every row
 * slideshow.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.stats.EventLogger;

class CreateAlbumClickListener implements View.OnClickListener {
    final AlbumListAdapter adapter;

    CreateAlbumClickListener(AlbumListAdapter albumListAdapter) {
        this.adapter = albumListAdapter;
    }

    @Override
    public void onClick(View view) {
        EventLogger.logEventId(380002);
        Intent intent = new Intent();
        intent.putExtra("get-action", "select-photo");
        Bundle bundle = new Bundle();
        bundle.putString("media-path", MediaPathProvider.getMediaPath());
        bundle.putInt("open-action", 0);
        intent.putExtras(bundle);
        intent.setClass(this.adapter.fragment.getActivity(), CreatAlbumActivity.class);
        this.adapter.fragment.startActivity(intent);
        // startSlideshow runs again only on a later attach or detach of an album row.
        this.adapter.stopSlideshows();
    }
}
