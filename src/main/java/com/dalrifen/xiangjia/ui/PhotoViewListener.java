/*
 * Callback that receives one tap, given in the view's coordinates.
 */
package com.dalrifen.xiangjia.ui;

/**
 * Told of a single tap on the photo, at view coordinates.
 */
public interface PhotoViewListener {
    void onSingleTap(int x, int y);
}
