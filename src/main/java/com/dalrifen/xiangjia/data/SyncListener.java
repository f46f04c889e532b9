package com.dalrifen.xiangjia.data;

/**
 * The page that asked for a sync; it polls the returned Future rather than being called back.
 */
public interface SyncListener {
}
