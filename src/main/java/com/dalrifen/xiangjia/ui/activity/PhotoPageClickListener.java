/*
 * Click handler on a pager page. When a PhotoViewListener is set, it sends a size event and then
 * puts the whole pager into large mode.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Tapping the zoomable photo reports the current size and switches to large mode. Nothing changes
 * without a listener.
 */
class PhotoPageClickListener implements View.OnClickListener {
    final PhotoPagerAdapter adapter;

    PhotoPageClickListener(PhotoPagerAdapter photoPagerAdapter) {
        this.adapter = photoPagerAdapter;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.fragment.actionListener != null) {
            Bundle bundle = new Bundle();
            // Event kind 0 marks this tap for the listener.
            bundle.putInt("action_event", 0);
            // The reported size is the mode before the switch.
            bundle.putString("size", this.adapter.fragment.smallMode ? "small" : "largen");
            this.adapter.fragment.actionListener.onAction(bundle);
            // Example: the first tap with smallMode true sends "small" and sets it false, and
            // every later tap sends "largen".
            this.adapter.fragment.smallMode = false;
            // Rebuilds every page, because getItemPosition returns POSITION_NONE, so the new mode
            // applies to all of them.
            this.adapter.fragment.adapter.notifyDataSetChanged();
        }
    }
}
