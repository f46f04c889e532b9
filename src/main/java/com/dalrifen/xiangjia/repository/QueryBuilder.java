/*
 * Chainable query over cached data: every filter, ordering, paging and cache-switch method returns
 * a QueryBuilder, and getResult yields the list. withList takes a list, which AlbumRepository uses
 * to return albums after setting their counts.
 */
package com.dalrifen.xiangjia.repository;

import java.util.List;

/**
 * 查询构造器
 */
public interface QueryBuilder {
	public QueryBuilder matchAll();
	public QueryBuilder whereEmpty(String column);
	public QueryBuilder orderByAscending(String column);
	public QueryBuilder fork();
	public QueryBuilder whereNotEmpty(String column);
	public QueryBuilder setUseCache(boolean enable);
	public QueryBuilder limit(int start, int max);
	public QueryBuilder where(String column, String operator, Object value);
	public QueryBuilder orderByDescending(String column);
	public QueryBuilder withList(List result);
	public List getResult();
}
