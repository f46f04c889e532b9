/*
 * Two callbacks with no arguments and no default bodies, so implementers must supply both.
 */
package com.dalrifen.xiangjia.ui;

/**
 * onShow when a photo is shown whole, onHide when the user zooms into it.
 */
public interface VisibilityListener {
    void onShow();

    void onHide();
}
