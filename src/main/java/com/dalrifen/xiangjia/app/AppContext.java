/*
 * GalleryAppImpl implements this, and AbstractGalleryActivity casts getApplication() to it to
 * reach the data manager and the thread pool.
 */
package com.dalrifen.xiangjia.app;

import com.dalrifen.xiangjia.data.DataManager;
import com.dalrifen.xiangjia.util.ThreadPool;

/**
 * What the application hands to the parts that only get it through getApplication().
 */
public interface AppContext {
    ThreadPool getTaskManager();

    DataManager getDataManager();
}
