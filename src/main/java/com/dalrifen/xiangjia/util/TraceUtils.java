/*
 * Wraps android.os.Trace so that both calls do nothing below API 18, where that class is missing;
 * beginSection and endSection must still be paired on the same thread.
 */
package com.dalrifen.xiangjia.util;

import android.os.Build;
import android.os.Trace;

/**
 * Marks sections in a systrace. endSection closes the innermost open section; its name only
 * documents the call site.
 */
public class TraceUtils {

    public static void beginSection(String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(name);
        }
    }

    public static void endSection(String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }
}
