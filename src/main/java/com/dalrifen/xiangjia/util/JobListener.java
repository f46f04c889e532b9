/*
 * Receives the Future of the finished job, from which its result is read.
 */
package com.dalrifen.xiangjia.util;

/**
 * Called on the pool thread once a Job has ended, whether it returned, threw or was cancelled.
 */
public interface JobListener {
    void onComplete(Future future);
}
