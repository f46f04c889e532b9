/*
 * Tracks the current index and item of a paged list of photos and moves it to another index.
 */
package com.dalrifen.xiangjia.ui;

import com.dalrifen.xiangjia.data.MediaItem;

/**
 * The photos a PhotoBrowserView pages through.
 */
public interface PhotoModel {
    int getCurrentIndex();

    MediaItem getCurrentItem();

    void moveTo(int index);
}
