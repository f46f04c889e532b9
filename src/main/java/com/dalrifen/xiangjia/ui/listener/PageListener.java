/*
 * Interface with two callbacks that bracket each page turn.
 */
package com.dalrifen.xiangjia.ui.listener;

/**
 * Start and end of a page turn in the photo browser.
 */
public interface PageListener {
    void onPageStart();

    void onPageEnd();
}
