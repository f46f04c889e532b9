package com.dalrifen.xiangjia.util;

/**
 * Work run on an AnalyticsConfig pool thread. The returned object is what DataLoader.getResult
 * hands back.
 */
public interface Job {
    Object run(JobContext jc);
}
