/*
 * Caches result lists per Query for one model class, keeping at most MAX_QUERY_KEYS entries and
 * evicting the oldest key first. Items passed to put are first stored in the shared MemoryCache,
 * and get hands back copies made by each item's copy method. A QueryCacheListener registered in
 * init clears all results on insert events and trims removed items from each list. results is the
 * lock that guards both the map and recentKeys.
 */
package com.dalrifen.xiangjia.cache.query;

import com.dalrifen.xiangjia.cache.CacheItem;
import com.dalrifen.xiangjia.cache.MemoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 针对查询的缓存实现，以{@link Query}为key存储结果。最多保存30个查询，先进先出，
 * 当{@link MemoryCache}删除对象的时候，将从各查询结果中删除该对象。
 * <p>
 * 查找时返回结果中{@link CacheItem}的副本。
 *
 * @see CacheItem
 */
public class QueryCache {
	public static final int MAX_QUERY_KEYS = 30;
	Map results;
	/**
	 * Keys in insertion order, with the most recently read moved to the end; the head is evicted
	 * first.
	 */
	LinkedList recentKeys;
	MemoryCache store;
	Class modelClass;

	public QueryCache(Class modelClass) {
		this.modelClass = modelClass;
		init();
	}

	public void init() {
		store = MemoryCache.getInstance();
		results = new HashMap();
		recentKeys = new LinkedList();

		store.addListener(modelClass, new QueryCacheListener(this)); // register the listener
	}

	public List get(Query query) {
		if (query == null)
			return null;

		List cacheItems;
		List queryResult;

		synchronized (results) {
			if (!results.containsKey(query))
				return null;

			queryResult = (List) results.get(query);
			// A null or empty list counts as a miss and its key is dropped, so put can store it
			// again.
			if (queryResult == null || queryResult.isEmpty()) {
				results.remove(query);
				recentKeys.remove(query);
				return null;
			}

			recentKeys.remove(query);
			recentKeys.addLast(query);

		// Copies are made under the lock, from the list held in results.
		cacheItems = new ArrayList();
		for (Iterator iterator = queryResult.iterator(); iterator.hasNext(); ) {
            CacheItem cacheItem = (CacheItem)iterator.next();
            cacheItems.add((CacheItem) cacheItem.copy());
        }
		}

        return cacheItems;
    }

    public void put(Query query, List items) {
        if(query==null || items==null || items.isEmpty())
            return;
        synchronized (results) {
            // An existing key is never overwritten; the check is repeated under the lock below
            // because items are stored without holding it.
            if (results.containsKey(query))
                return;
        }

        List queryResult = new ArrayList(0);
        Iterator iterator = items.iterator();
        while(iterator.hasNext()) {
            CacheItem item = (CacheItem) iterator.next();
            CacheItem storedItem = (CacheItem) store.putItem(modelClass, item);
            // If the store rejects any item, nothing is cached for this query, though items stored
            // earlier stay in MemoryCache.
            if (storedItem == null)
                return;
            queryResult.add((CacheItem) storedItem.getModel());
        }

        synchronized (results) {
            if (results.containsKey(query))
                return;
            results.put(query, queryResult);
            recentKeys.addLast(query);
            // Adding a 31st key removes the oldest one from both the map and the queue.
            while(recentKeys.size() > MAX_QUERY_KEYS)
				results.remove(recentKeys.removeFirst());
        }
    }

    /**
     * Called from the listener when the store removes an item. The lock is held while looking
     * up each key and trimming its result. The scan stops at the first key with no result.
     */
    void removeFromResults(CacheItem item) {
        if(results.isEmpty())
            return;
        int size = recentKeys.size();
        List queryResult = null;
        for(int i=0; i<size; i++) {
            synchronized (results) {
                if(recentKeys.size() > i)
                    queryResult = (List) results.get(recentKeys.get(i));
            if(queryResult == null)
                return;
            queryResult.remove(item);
            }
        }
    }

	@Override
	public String toString() {
		return "map size: " + results.size() + " queue size: " + recentKeys.size();
	}
}
