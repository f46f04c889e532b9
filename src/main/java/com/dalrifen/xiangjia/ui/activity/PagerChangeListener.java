/*
 * Reacts to the pager settling on a page: it sends that photo's info, stores the position as the
 * fragment's current index, and sends event 2 carrying the index and the photo count.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dalrifen.xiangjia.model.Photo;

class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoDetailFragment fragment;

    PagerChangeListener(PhotoDetailFragment photoDetailFragment) {
        this.fragment = photoDetailFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.reportPhotoInfo((Photo) this.fragment.photos.get(position));
        // currentIndex is what downloadCurrentPhoto reads and what the pager jumps to after a
        // reload.
        this.fragment.currentIndex = position;
        if (this.fragment.actionListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("action_event", 2);
            bundle.putInt("current_index", this.fragment.currentIndex);
            bundle.putInt("count", this.fragment.photos.size());
            this.fragment.actionListener.onAction(bundle);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
