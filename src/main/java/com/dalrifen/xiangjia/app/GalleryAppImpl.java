/*
 * The application object, which other parts reach through its static instance. onCreate publishes
 * that instance, sets up the image loader with ImageViewLoader's display options and starts the
 * event logger. The thread pool and the data manager are made on first request and then shared for
 * the life of the process.
 */
package com.dalrifen.xiangjia.app;

import android.app.Application;
import android.content.Context;

import com.dalrifen.xiangjia.data.DataManager;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.ThreadPool;
import com.dalrifen.xiangjia.util.ImageViewLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: starts the image loader and the event log, and holds the one thread pool.
 */
public class GalleryAppImpl extends Application implements AppContext {

    public static GalleryAppImpl instance;
    public static Context appContext;

    private ThreadPool threadPool;
    private DataManager dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate so that the helpers called below, and AppSettings, find the
        // context.
        instance = this;
        appContext = this;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageViewLoader.options).build());
        // Asking for the pool here creates it, so the logger and every later caller share one
        // ThreadPool.
        EventLogger.init(this, getThreadPool());
    }

    public static GalleryAppImpl getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls still create a single pool.
     */
    public synchronized ThreadPool getThreadPool() {
        if (threadPool == null) {
            threadPool = new ThreadPool();
        }
        return threadPool;
    }

    @Override
    public ThreadPool getTaskManager() {
        return getThreadPool();
    }

    @Override
    public synchronized DataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new DataManager(this);
        }
        return dataManager;
    }
}
