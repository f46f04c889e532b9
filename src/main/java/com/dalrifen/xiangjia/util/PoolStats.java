/*
 * Forwards the pending upload count straight to AppStateManager.notifyPendingCount and keeps no
 * state of its own.
 */
package com.dalrifen.xiangjia.util;

/**
 * Hands the weight of the upload queue, as the upload scheduler reports it, to the album list screen.
 */
public class PoolStats {

    public static void setPendingCount(int count) {
        AppStateManager.notifyPendingCount(count);
    }
}
