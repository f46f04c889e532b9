/*
 * Static wrapper that sends each message to android.util.Log at a fixed level, passing the tag and
 * text through unchanged.
 */
package com.dalrifen.xiangjia.util;

import android.util.Log;

/**
 * Log output for the whole app, over android.util.Log. d, i, e and log are short names for
 * debug, info, error and debug.
 */
public class Logger {

    /**
     * verbose and warn have no short alias.
     */
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * log writes at debug level, not info.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
