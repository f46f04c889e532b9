package com.dalrifen.xiangjia.util;

import java.lang.ref.WeakReference;

/**
 * Remembers the album list screen that is showing, without keeping it alive.
 */
public class AppStateManager {

    private static WeakReference current;

    public static void register(Object albumListFragment) {
        current = new WeakReference(albumListFragment);
    }

    public static void unregister() {
        current = null;
    }
}
