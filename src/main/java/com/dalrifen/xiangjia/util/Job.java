/*
 * Unit of work whose JobContext lets it check for cancellation.
 */
package com.dalrifen.xiangjia.util;

/**
 * Work run on a ThreadPool thread. The returned object is what Future.getResult
 * hands back.
 */
public interface Job {
    Object run(JobContext jc);
}
