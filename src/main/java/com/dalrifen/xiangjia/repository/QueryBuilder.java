package com.dalrifen.xiangjia.repository;

import java.util.List;

/**
 * 查询构造器
 */
public interface QueryBuilder {
	/**
	 * Each method returns a QueryBuilder so calls can be chained; getResult yields the list.
	 */
	public QueryBuilder distinct();
	public QueryBuilder whereEquals (String column);
	public QueryBuilder whereNotNull(String column);
	public QueryBuilder build();
	public QueryBuilder orderBy(String column);
	public QueryBuilder setAscending(boolean asc);
	public QueryBuilder limit(int start, int max);
	public QueryBuilder where(String pair, String value, Object joint);
	public QueryBuilder groupBy(String groupby);
	/**
	 * Replaces the result list, e.g. after loaded items were changed in place.
	 */
	public QueryBuilder withList(List result);
	public List getResult();
}
