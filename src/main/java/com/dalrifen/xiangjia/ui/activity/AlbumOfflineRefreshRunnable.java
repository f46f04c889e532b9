/*
 * Keeps a reference to the fragment until it runs; when run, it only ends the refresh on the
 * fragment's recyclerView.
 */
package com.dalrifen.xiangjia.ui.activity;

/**
 * Ends the list refresh; posted 500 ms after a sync skipped while offline.
 */
class AlbumOfflineRefreshRunnable implements Runnable {

    final AlbumListFragment fragment;

    AlbumOfflineRefreshRunnable(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recyclerView.finishRefresh();
    }
}
