// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which can't be had here.
// It keeps the calls the app makes in memory and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<String> records = new ArrayList<String>();

    private static synchronized void record(String entry) {
        records.add(entry);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map map) {
        record("event " + eventId + " " + map);
    }
}
