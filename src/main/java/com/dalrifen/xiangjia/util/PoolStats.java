package com.dalrifen.xiangjia.util;

/**
 * The weight of the upload queue, as last reported by the upload scheduler.
 */
public class PoolStats {

    private static volatile int pendingCount;

    public static void setPendingCount(int count) {
        pendingCount = count;
        AppStateManager.notifyPendingCount(count);
    }
}
