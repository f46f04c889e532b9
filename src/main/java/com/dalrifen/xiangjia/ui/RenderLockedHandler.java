/*
 * Runs each message on the main looper while holding the given root's render lock.
 */
package com.dalrifen.xiangjia.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler whose messages run under the render root's lock.
 */
public abstract class RenderLockedHandler extends Handler {
    private final RenderRoot root;

    public RenderLockedHandler(RenderRoot root) {
        super(Looper.getMainLooper());
        this.root = root;
    }

    @Override
    public void dispatchMessage(Message message) {
        // The root's lock is reentrant, so handler code that calls back into locked RenderRoot
        // methods does not block itself; finally releases it even when handling throws.
        root.lock();
        try {
            super.dispatchMessage(message);
        } finally {
            root.unlock();
        }
    }
}
