/*
 * AlbumListFragment posts this runnable after 500 ms when it cannot start a sync while online. It
 * ends the recycler view's refresh state.
 */
package com.dalrifen.xiangjia.ui.activity;

class AlbumDelayedRefreshRunnable implements Runnable {

    final AlbumListFragment fragment;

    AlbumDelayedRefreshRunnable(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recyclerView.finishRefresh();
    }
}
