/*
 * Switches the pager into small mode when a page's cover image is tapped, after first telling the
 * listener which size was showing.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.util.Logger;

class PhotoToggleListener implements View.OnClickListener {
    final PhotoPagerAdapter adapter;

    PhotoToggleListener(PhotoPagerAdapter photoPagerAdapter) {
        this.adapter = photoPagerAdapter;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(PhotoDetailFragment.TAG, "onClick()");
        if (this.adapter.fragment.actionListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("action_event", 0);
            bundle.putString("size", this.adapter.fragment.smallMode ? "small" : "largen");
            this.adapter.fragment.actionListener.onAction(bundle);
            // Toggles only when a listener is set. The rebuild forced by POSITION_NONE lets
            // createPage reapply visibility to every page.
            this.adapter.fragment.smallMode = true;
            this.adapter.fragment.adapter.notifyDataSetChanged();
        }
    }
}
