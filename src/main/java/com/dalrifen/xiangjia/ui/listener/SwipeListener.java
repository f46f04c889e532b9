/*
 * Callbacks for a swipe toward the previous or the next item.
 */
package com.dalrifen.xiangjia.ui.listener;

public interface SwipeListener {
    void onSwipePrevious();

    void onSwipeNext();
}
