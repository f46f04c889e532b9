/*
 * Deferred image load for one pager page: buildItem posts it on the thumbnail view, and run hands
 * the captured views and photo back to PhotoPagerAdapter.loadImages with the camera flag off.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.widget.ImageView;

import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.photoview.PhotoView;

/**
 * Loads a neighbouring page's images after the 50 ms delay set in buildItem.
 */
class DelayedImageLoader implements Runnable {
    final PhotoPagerAdapter adapter;
    private final ImageView thumbView;
    private final PhotoView photoView;
    private final Photo photo;

    DelayedImageLoader(PhotoPagerAdapter photoPagerAdapter, ImageView imageView, PhotoView photoView, Photo photo) {
        this.adapter = photoPagerAdapter;
        this.thumbView = imageView;
        this.photoView = photoView;
        this.photo = photo;
    }

    @Override
    public void run() {
        // The views and photo were captured when the runnable was posted, so it loads into the
        // views that existed at that moment.
        this.adapter.loadImages(this.thumbView, this.photoView, this.photo, false);
    }
}
