package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.cache.CacheManager;
import com.dalrifen.xiangjia.cache.CacheStore;
import com.dalrifen.xiangjia.cache.query.ResultFetcher;

import java.util.List;

/**
 *
 * 仓库基类
 *
 */
public abstract class BaseRepository implements Repository {

	// 缓存
	protected CacheStore source;

	// 是否已加载过全部数据
	boolean sourceLoaded;

	/**
	 * 构造函数
	 *
	 */
	BaseRepository() {
		// Every repository reads and writes the cache from CacheManager.getInstance().
		source = CacheManager.getInstance();
		// Starts false, so the first loadAll reads the store rather than the cache.
		sourceLoaded = false;
	}

	/**
	 * 加载所有数据
	 */
	public QueryBuilder loadAll() {
		// A new fetcher is built per call; a full load has no parent, so null is passed.
		return loadWith(new FullLoadFetcher(this), null);
	}

	/**
	 * 加载孩子节点
	 * @param parent 父节点
	 */
	public QueryBuilder loadChildren(Object parent) {
		// With a null parent ChildFetcher returns null and touches neither cache nor store.
		return loadWith(new ChildFetcher(this), parent);
	}

	/**
	 * 加载
	 */
	protected abstract QueryBuilder loadWith(final ResultFetcher fetcher, Object parent);

	/**
	 * 从缓存中查找所有数据
	 */
	protected abstract List cachedAll();

	/**
	 * 从缓存中查找孩子节点
	 */
	protected abstract List cachedChildren(Object parent);

	/**
	 * 从存储中加载所有数据
	 */
	protected abstract List fetchAll();

	/**
	 * 从存储中加载孩子节点
	 * @param parent 父节点
	 */
	protected abstract List fetchChildren(Object parent);

	/**
	 * 保存列表到缓存
	 * @param items 列表
	 */
	protected abstract void cacheAll(List items);

	/**
	 * 从缓存中查找
	 * @param id 数据ID
	 */
	protected abstract Object findById(long id);

	/**
	 * 从存储中查找
	 * @param id 数据ID
	 */
	protected abstract Object findStored(long id);

	/**
	 * 保存数据到缓存
	 * @param data 待保存的数据
	 */
	protected abstract void saveCached(Object data);

	/**
	 * 保存数据到存储
	 * @param data 待保存的数据
	 */
	protected abstract void saveStored(Object data);

	/**
	 * 绑定
	 * @param data 子节点
	 * @param parent 父节点
	 */
	protected abstract void bindChild(Object data, Object parent);

	/**
	 * 更新存储中的数据
	 * @param data 待更新的数据
	 */
	protected abstract void updateStored(Object data);

	/**
	 * 从缓存中删除数据
	 * @param data 待删除的数据
	 */
	protected abstract void deleteCached(Object data);

	/**
	 * 从存储中删除数据
	 * @param data 待删除的数据
	 */
	protected abstract void deleteStored(Object data);

	/**
	 * 保存数据到缓存
	 * @param data 待保存的数据
	 */
	protected abstract void refreshCached(Object data);

	@Override
	public Object getOrLoad(long id) {
		// Cache first, then store; a store hit is cached so the next lookup skips the store.
		// Returns null when neither has the id.
		Object result = findById(id);
		if (result == null) {
			// 如果从缓存中查找不到对应的ID数据，则从存储中查找并放入缓存
			result = findStored(id);
			if ( result != null ) {
				saveCached(result);
			}
		}
		return result;
	}

	@Override
	public void link(Object parent, Object data) {
		// A null parent or null data makes this a silent no-op.
		if (parent != null && data != null) {
			// The child is bound before it is written, so both store and cache get the parent ids.
			bindChild(data, parent);
			saveStored(data);
			saveCached(data);
		}
	}

	@Override
	public void remove(Object data) {
		if (data != null) {
			// In the shown subclasses this re-saves the item to the cache, then calls the store's
			// update; nothing is deleted.
			refreshCached(data);
			updateStored(data);
		}
	}

	@Override
	public void save(Object data) {
		if (data != null) {
			// In the shown subclasses this deletes the item from the cache, then from the store;
			// null data does nothing.
			deleteCached(data);
			deleteStored(data);
		}
	}

	public QueryBuilder queryBuilder(Object parent) {
		return loadChildren(parent);
	}

	public QueryBuilder queryBuilder() {
		return loadAll();
	}

}
