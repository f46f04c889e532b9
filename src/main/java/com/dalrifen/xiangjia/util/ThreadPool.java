/*
 * Runs Jobs on an executor whose threads are named and at background priority. Each job is wrapped
 * in a Worker, which acts as the caller's Future and as the JobContext passed to Job.run. The
 * Worker stores the result under its own monitor and wakes threads blocked in waitDone. Only then
 * does it call the listener, outside the lock. getResult blocks until that point is reached.
 */
package com.dalrifen.xiangjia.util;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's thread pool. submit runs a Job on a background thread and returns its Future;
 * the JobListener is then called on that thread, also when the job threw or was cancelled.
 */
public class ThreadPool {

    private static final String TAG = "ThreadPool";
    private static final int DEFAULT_THREADS = 4;

    private final ThreadPoolExecutor executor;

    public ThreadPool() {
        this("thread-pool", DEFAULT_THREADS);
    }

    public ThreadPool(String name, int maxThreads) {
        // Core and maximum size are equal and the queue is unbounded, so at most maxThreads jobs
        // run at once and the rest wait in order. allowCoreThreadTimeOut lets even these threads
        // exit after 10 s idle.
        executor = new ThreadPoolExecutor(maxThreads, maxThreads, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(name, Process.THREAD_PRIORITY_BACKGROUND));
        executor.allowCoreThreadTimeOut(true);
    }

    /** The listener may be null. */
    public Future submit(Job job, JobListener listener) {
        Worker worker = new Worker(job, listener);
        executor.execute(worker);
        return worker;
    }

    public Future execute(Job job, JobListener listener) {
        return submit(job, listener);
    }

    private static class Worker implements Runnable, Future, JobContext {
        private Job job;
        private JobListener listener;
        private Object result;
        private boolean done;
        private volatile boolean cancelled;

        Worker(Job job, JobListener listener) {
            this.job = job;
            this.listener = listener;
        }

        @Override
        public void run() {
            Object value = null;
            Job current = job;
            try {
                // A job cancelled before it starts is skipped and completes with a null result;
                // cancelling later only sets the flag.
                if (!cancelled && current != null) {
                    value = current.run(this);
                }
            } catch (Throwable t) {
                Logger.warn(TAG, "job failed: " + t);
            }
            JobListener l;
            synchronized (this) {
                result = value;
                done = true;
                l = listener;
                notifyAll();
            }
            // The listener is called after the lock is released, so a slow listener does not block
            // threads calling isDone or getResult.
            if (l != null) {
                l.onComplete(this);
            }
        }

        @Override
        public Object getResult() {
            waitDone();
            synchronized (this) {
                return result;
            }
        }

        @Override
        public synchronized Job getJob() {
            return job;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return done;
        }

        @Override
        public synchronized void waitDone() {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early with the flag restored, so getResult can
                    // then return null before the job is done.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        @Override
        public synchronized void release() {
            job = null;
            listener = null;
            result = null;
        }
    }
}
