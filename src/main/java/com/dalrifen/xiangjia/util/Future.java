/*
 * The caller's side of a Job run on a ThreadPool.
 */
package com.dalrifen.xiangjia.util;

/**
 * Handle on a submitted Job: its result, its state and a way to cancel it.
 */
public interface Future {

    /** Blocks until the job has ended; null when it threw or was cancelled before running. */
    Object getResult();

    Job getJob();

    void cancel();

    boolean isDone();

    void waitDone();

    /** Drops the references to the job, its listener and its result. */
    void release();
}
