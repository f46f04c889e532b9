/*
 * Calls finishRefresh on the fragment's recyclerView; AlbumResultListener posts it 500 ms after
 * every album result, whether success or error.
 */
package com.dalrifen.xiangjia.ui.activity;

class AlbumRefreshRunnable implements Runnable {
    final AlbumResultListener listener;

    AlbumRefreshRunnable(AlbumResultListener albumResultListener) {
        this.listener = albumResultListener;
    }

    @Override
    public void run() {
        this.listener.fragment.recyclerView.finishRefresh();
    }
}
