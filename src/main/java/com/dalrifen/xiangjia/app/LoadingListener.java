/*
 * ItemAdapter holds one of these, set through setLoadingListener.
 */
package com.dalrifen.xiangjia.app;

/**
 * Told when an item adapter's loader thread starts and stops loading.
 */
public interface LoadingListener {
    void onLoadingStarted();

    void onLoadingFinished();
}
