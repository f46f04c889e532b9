/*
 * Process-wide store for upload callbacks, reached through static methods that delegate to a
 * lazily created singleton. It keeps three lazily created maps: UploadRecord entries by local
 * album id, UploadTaskCallback entries by local photo path, and the recycle listener under one
 * fixed key. AlbumUploadTask reads its record with getRecord, registers each photo's callback with
 * putTask and drops the record with removeRecord when the album completes. Lookups return null
 * when the key is null or the map was never created.
 */
package com.dalrifen.xiangjia.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * upload registry
 * 
 */
public class UploadRegistry
{
    private static UploadRegistry instance;

    private Map records;

    private Map tasks;

    /**
     * 回收站监听器
     */
    private Map recycleListeners;

    private UploadRegistry()
    {
    }

    /**
     * 单例获取
     * @return
     *          UploadRegistry
     */
    private static UploadRegistry getInstance()
    {
        // Double-checked creation: the lock is taken only while instance is still null.
        if (instance == null)
        {
            synchronized (UploadRegistry.class)
            {
                if (instance == null)
                {
                    instance = new UploadRegistry();
                }
            }
        }
        return instance;
    }

    public static void setRecycleListener(UploadResultListener listener)
    {
        getInstance().storeRecycleListener(listener);
    }
    private void storeRecycleListener(UploadResultListener listener)
    {
        if (recycleListeners == null)
        {
            recycleListeners = new HashMap();
        }
        // The key is fixed, so setting a listener replaces the previous one.
        recycleListeners.put("recycle", listener);
    }

    public static Map getRecycleListeners()
    {
        return getInstance().getRecycleListenersOf();
    }
    public Map getRecycleListenersOf()
    {
        // Returns the map held here, or null before any listener has been set.
        return recycleListeners;
    }

    /**
     * put task
     * @param localPath
     *          本地路径
     * @param taskCallback
     *          项目回调
     */
    public static void putTask(String localPath,
            UploadTaskCallback taskCallback)
    {
        getInstance().storeTask(localPath, taskCallback);
    }

    /**
     * 删除记录
     * @param localAlbumId
     *          相册id
     */
    public static void removeRecord(Long localAlbumId)
    {
        getInstance().dropRecord(localAlbumId);
    }

    /**
     * 删除项目
     * @param localPath
     *          本地路径
     */
    public static void removeTask(String localPath)
    {
        getInstance().dropTask(localPath);
    }

    /**
     * 获取记录
     * 
     * @param localAlbumId
     *            local album id
     * @return 返回的是album上传时的listener拿到了task的callback
     */
    public static UploadRecord getRecord(Long localAlbumId)
    {
        return getInstance().findRecord(localAlbumId);
    }

    /**
     * 获取项目
     * @param localPath
     *          本地路径
     * @return
     *          UploadCallback
     */
    public static UploadTaskCallback getTask(String localPath)
    {
        return getInstance().findTask(localPath);
    }

    private void storeTask(String localPath, UploadTaskCallback taskCallback)
    {
        // A null path is ignored; for an existing path, the callback is replaced.
        if (localPath != null)
        {
            if (tasks == null)
            {
                tasks = new HashMap();
            }
            tasks.put(localPath, taskCallback);
        }
    }

    private UploadTaskCallback findTask(String localPath)
    {
        return localPath != null && tasks != null ? (UploadTaskCallback) tasks
                .get(localPath) : null;
    }

    private UploadRecord findRecord(Long localAlbumId)
    {
        return localAlbumId != null && records != null ? (UploadRecord) records
                .get(localAlbumId) : null;
    }

    private void dropRecord(Long localAlbumId)
    {
        // Does nothing when the id is null or no record map exists.
        if (localAlbumId != null && records != null)
        {
            records.remove(localAlbumId);
        }
    }

    private void dropTask(String localPath)
    {
        if (localPath != null && tasks != null)
        {
            tasks.remove(localPath);
        }
    }
}
