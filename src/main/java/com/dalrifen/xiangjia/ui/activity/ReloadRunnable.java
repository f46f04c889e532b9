/*
 * Posted by AlbumChangeListener after an album edit; it runs the fragment's notifyDataChanged on
 * the handler's thread.
 */
package com.dalrifen.xiangjia.ui.activity;

class ReloadRunnable implements Runnable {
    final AlbumChangeListener listener;

    ReloadRunnable(AlbumChangeListener albumChangeListener) {
        this.listener = albumChangeListener;
    }

    @Override
    public void run() {
        this.listener.fragment.notifyDataChanged();
    }
}
