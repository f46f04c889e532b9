/*
 * Callback for scroll-driven refresh: drag progress, scroll start and state changes.
 */
package com.dalrifen.xiangjia.ui.widget;

/**
 * 滚动事件回调接口，例如滚动刷新的状态回调，下拉时的界面动画等
 */
public interface ScrollCallback {

    void onScrollProgress(float progress);

    void onScrollStarted();

    void onScrollStateChanged(int newState);
}
