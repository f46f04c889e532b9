/*
 * The single query a running job can make about its own cancellation.
 */
package com.dalrifen.xiangjia.util;

/**
 * Handed to a running Job so it can stop early once its Future is cancelled.
 */
public interface JobContext {
    boolean isCancelled();
}
