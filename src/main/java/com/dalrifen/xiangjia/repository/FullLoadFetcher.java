/*
 * Supplies every item of a repository, and reads the cache only once the repository's sourceLoaded
 * flag is set. The first call, or any empty cache read, goes to the store. A non-null store list,
 * even an empty one, sets the flag and is cached whole.
 */
package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.cache.query.ResultFetcher;

import java.util.List;

class FullLoadFetcher implements ResultFetcher {

	final BaseRepository repository;

	FullLoadFetcher(BaseRepository repository) {
		this.repository = repository;
	}

	@Override
	public List toCacheItems(Object parent) {
		List items = null;
		if ( repository.sourceLoaded ) {
			// 如果源数据已经被加载过，则从缓存中查找所有的数据
			items = repository.cachedAll();
		}
		if ( items == null || items.isEmpty() ) {
			// 如果在缓存中查看的结果为null或者empty, 则从存储加载所有的数据
			items = repository.fetchAll();
			// A null store result leaves the flag false, so the next call tries the store again.
			if ( items != null ) {
				repository.sourceLoaded = true;
				repository.cacheAll(items);
			}
		}
		return items;
	}

}
