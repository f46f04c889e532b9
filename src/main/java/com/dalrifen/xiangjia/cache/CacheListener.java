package com.dalrifen.xiangjia.cache;

/**
 * 缓存变更的回调，如果需要缓存的变更通知，只需要实现并注册该接口。
 */
public interface CacheListener {
	/**
	 * Called when a new item is stored; implementations may ignore the item argument.
	 */
	void onInsert(CacheItem item);
	void onUpdate(CacheItem item);
	void onRemove(CacheItem item);
}
