/*
 * Relays CustomerRecyclerView's scroll callbacks to AlbumListFragment. The start of a scroll
 * gesture triggers the fragment's network sync of albums and friends.
 */
package com.dalrifen.xiangjia.ui.activity;

import com.dalrifen.xiangjia.ui.widget.ScrollCallback;

class AlbumListRecyclerListener implements ScrollCallback {

    final AlbumListFragment fragment;

    AlbumListRecyclerListener(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStarted() {
        fragment.syncFromNetwork();
    }

    @Override
    public void onScrollProgress(float progress) {
        if (fragment.adapter != null) {
        }
    }

    @Override
    public void onScrollStateChanged(int reason) {

    }
}
