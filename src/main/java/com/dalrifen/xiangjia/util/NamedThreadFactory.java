/*
 * Creates threads named with a prefix and a running number. Each thread is a PriorityThread, which
 * sets its own process-level priority when it starts.
 */
package com.dalrifen.xiangjia.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread factory that creates threads with the priority and name specified in the
 * constructor.
 */
public class NamedThreadFactory implements ThreadFactory {

    /**
     * Package-private so that PriorityThread can apply it from inside run.
     */
    final int priority;
    private final AtomicInteger threadCount = new AtomicInteger();
    private final String namePrefix;

    public NamedThreadFactory(String prefix, int priority) {
        namePrefix = prefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Numbers start at 0, so the prefix "io" gives io-0, io-1 and so on. The AtomicInteger
        // keeps the numbers distinct even when newThread is called concurrently.
        return new PriorityThread(this, r, namePrefix + '-' + threadCount.getAndIncrement());
    }

}
