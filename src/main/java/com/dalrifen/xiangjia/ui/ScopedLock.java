/*
 * Lock and unlock calls; RenderRoot backs them with a reentrant lock.
 */
package com.dalrifen.xiangjia.ui;

/**
 * A lock held around work on the render tree.
 */
public interface ScopedLock {
    void lock();

    void unlock();
}
