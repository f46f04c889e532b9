package com.dalrifen.xiangjia.ui;

/**
 * The photos a PhotoBrowserView pages through.
 */
public interface PhotoModel {
    int getCurrentIndex();

    void moveTo(int index);
}
