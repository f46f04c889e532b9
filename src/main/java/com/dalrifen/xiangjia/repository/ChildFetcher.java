/*
 * Supplies a parent's children to a query. The cache is tried first; only when it has none are the
 * children fetched from the store, bound to the parent and cached one by one. A null parent yields
 * null.
 */
package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.cache.query.ResultFetcher;

import java.util.List;

class ChildFetcher implements ResultFetcher {

	final BaseRepository repository;

	ChildFetcher(BaseRepository repository) {
		this.repository = repository;
	}

	@Override
	public List toCacheItems(Object parent) {
		List items = null;
		if (parent != null) {
			items = repository.cachedChildren(parent);
			// An empty cached list counts as a miss, so a parent with no children goes to the
			// store on every call.
			if ( items == null || items.isEmpty() ) {
				items = repository.fetchChildren(parent);
				if ( items != null && !items.isEmpty() ) {
					for ( Object data : items ) {
						repository.bindChild(data, parent);
						repository.saveCached(data);
					}
				}
			}
		}
		return items;
	}

}
