/*
 * Bridges MemoryCache events to one QueryCache: any insert clears every cached result, because a
 * new item may belong to any query, while a removal only trims that item from existing results.
 */
package com.dalrifen.xiangjia.cache.query;

import com.dalrifen.xiangjia.cache.CacheItem;
import com.dalrifen.xiangjia.cache.CacheListener;

/**
 * @see CacheListener
 */
class QueryCacheListener implements CacheListener {

    final QueryCache cache;

    QueryCacheListener(QueryCache cache) {
        this.cache = cache;
    }

    @Override
    public void onInsert(CacheItem item) {
        synchronized (cache.results) {
            cache.results.clear();
            cache.recentKeys.clear();
        }
    }

    @Override
    public void onUpdate(CacheItem item) {
        // nothing to do on update
    }

    @Override
    public void onRemove(CacheItem item) {
        cache.removeFromResults(item);
    }

}
