/*
 * Lazily hands out one QueryCache per model class, creating and registering it on first request in
 * a weak-keyed map.
 */
package com.dalrifen.xiangjia.cache.query;

import java.util.Map;
import java.util.WeakHashMap;

public class CacheRegistry {

    public static Map cacheByClass;

    public static QueryCache forClass(Class modelClass) {
        if (cacheByClass == null)
            cacheByClass = new WeakHashMap(1);
        QueryCache cache = (QueryCache) cacheByClass.get(modelClass);
        if (cache == null) {
            cache = new QueryCache(modelClass);
            cacheByClass.put(modelClass, cache);
        }
        return cache;
    }
}
