/*
 * Converts a raw result object into a list of cache items.
 */
package com.dalrifen.xiangjia.cache.query;

import java.util.List;

/**
 * 结果的转化，将其他类型的结果转化为CacheItem列表保持统一返回。
 *
 */
public interface ResultFetcher {

    public List toCacheItems(Object result);
}
