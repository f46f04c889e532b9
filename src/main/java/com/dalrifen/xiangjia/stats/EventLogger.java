/*
 * Static wrappers that report analytics events through the Umeng MobclickAgent. init stores the
 * Context that every later call passes along, so it must run before any event is logged.
 */
package com.dalrifen.xiangjia.stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.dalrifen.xiangjia.util.ThreadPool;

import java.util.HashMap;

public class EventLogger {

    /**
     * Set once by init and shared by all logging methods. It is null until init has run.
     */
    private static Context context;

    public static void init(Context context, ThreadPool threadPool) {
        EventLogger.context = context;
    }

    public static void logEventId(int eventId) {
        logEventIdWithValue(eventId, -1, -1, null);
    }
    
    public static void logEvent(String eventId) {
        logEventWithValue(eventId, -1, -1, null);
    }
    
    /**
     * Numeric ids are sent as their decimal string, so 380011 becomes the event id "380011".
     */
    public static void logEventIdWithValue(int eventId, int type, int channel, String value) {
        logEventWithValue(String.valueOf(eventId), type, channel, value);
    }

    public static void logEventWithValue(String eventId, int type, int channel, String value) {
        MobclickAgent.onEvent(context,eventId);
    }
    
    /**
     * 统计带详细数据的事件，事件参数在map中.
     */
    public static void logEventWithMap(String eventId, HashMap map) {
        MobclickAgent.onEvent(context, eventId, map);
    }
}
