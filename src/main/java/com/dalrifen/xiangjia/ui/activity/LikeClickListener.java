/*
 * Toggles the favourite flag of one photo, identified by its remote id, when the page's share bar
 * is tapped, and logs an analytics event whose label differs between liking and unliking.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

import java.util.HashMap;

class LikeClickListener implements View.OnClickListener {
    private final String remoteId;
    final PhotoPagerAdapter adapter;

    LikeClickListener(PhotoPagerAdapter photoPagerAdapter, String remoteId) {
        this.adapter = photoPagerAdapter;
        this.remoteId = remoteId;
    }

    @Override
    public void onClick(View v) {
        // The current status is read on each tap rather than cached, so repeated taps alternate
        // between setting and clearing the favourite.
        if (this.adapter.fragment.dataManager.getStatus(this.remoteId).favorite) {
            this.adapter.fragment.dataManager.setFavorite(this.remoteId, false);
            HashMap<String, String> gaEvent = new HashMap();
            gaEvent.put("album_photoDetail_like", "标准取消赞");
            EventLogger.logEventWithMap( "album_photoDetail_like", gaEvent);
        } else {
            this.adapter.fragment.dataManager.setFavorite(this.remoteId, true);
            HashMap<String, String> gaEvent2 = new HashMap();
            gaEvent2.put("album_photoDetail_like", "标准点赞");
            EventLogger.logEventWithMap( "album_photoDetail_like", gaEvent2);
        }
    }
}
