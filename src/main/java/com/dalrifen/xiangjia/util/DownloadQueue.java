package com.dalrifen.xiangjia.util;

/**
 * Held by the photo detail screen; its downloads run as Jobs on a ThreadPool.
 */
public class DownloadQueue {
}
