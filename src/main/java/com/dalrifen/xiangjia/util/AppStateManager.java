/*
 * Static holder of a weak reference to the album list screen. register and unregister set it, and
 * notifyPendingCount reaches the screen through it.
 */
package com.dalrifen.xiangjia.util;

import android.os.Handler;
import android.os.Looper;

import com.dalrifen.xiangjia.ui.listener.OnIndexListener;

import java.lang.ref.WeakReference;

/**
 * Remembers the album list screen that is showing, without keeping it alive.
 */
public class AppStateManager {

    private static WeakReference current;

    public static void register(Object albumListFragment) {
        // Replaces any earlier screen, so only the latest registered one gets counts.
        current = new WeakReference(albumListFragment);
    }

    public static void unregister() {
        current = null;
    }

    /** Tells the album list screen that is showing how many photos wait for upload, on the main thread. */
    public static void notifyPendingCount(final int count) {
        // Null once unregistered or collected; then nothing is posted, since instanceof is false
        // on null.
        final Object screen = current == null ? null : current.get();
        if (screen instanceof OnIndexListener) {
            // Posted to the main looper, so the count may be sent from any thread; the lambda
            // keeps the screen alive until it runs.
            new Handler(Looper.getMainLooper()).post(() -> ((OnIndexListener) screen).onIndexSelected(count));
        }
    }
}
