package com.dalrifen.xiangjia.app;

import com.dalrifen.xiangjia.data.DataManager;
import com.dalrifen.xiangjia.util.AnalyticsConfig;

/**
 * What the application hands to the parts that only get it through getApplication().
 */
public interface AppContext {
    AnalyticsConfig getTaskManager();

    DataManager getDataManager();
}
