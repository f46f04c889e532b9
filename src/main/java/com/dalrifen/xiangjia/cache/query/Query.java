/*
 * Describes a filtered, ordered, paged lookup of one model class and serves as the key under which
 * QueryCache stores results. Callers add conditions and orders by property name, and each is
 * resolved at once to a getter through findGetter, which caches methods per class and property.
 * hashCode and equals cover the class, value, logic, paging and both lists, so two queries built
 * with the same steps match. toString renders SQL-like text filtered on userId or albumLocalId.
 */
package com.dalrifen.xiangjia.cache.query;

import com.dalrifen.xiangjia.exception.QueryException;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.Photo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 简易数据库查询对象，作为{@link QueryCache}存储结果的key。
 *
 * @see QueryCache
 */
public class Query {
	static final String[] getterPrefixes = new String[] { "get", "is"};

	//getter方法缓存，key为类名加属性名
	static Map methodCache;

	//userId或albumLocalId的值
	public String value;
	//过滤条件
	public List conditions;
	//条件之间的连接符，2为AND，1为OR
	public int logic;
	public int offset;
	public int limit;
	//排序条件
	public List orders;

	Class entityClass;

	public Query(Class entityClass) {
		this.entityClass = entityClass;
		// -1 marks logic, offset and limit as unset; isEmpty and toString test for it.
		this.logic = -1;
		this.offset = -1;
		this.limit = -1;
	}



	public void addCondition(String property, String operator, Object value) {
		if (conditions == null)
			conditions = new ArrayList();
		conditions.add(new Condition(entityClass, property, operator, value));
	}

	public void addOrder(String property, boolean ascending) {
		if (orders == null)
			orders = new ArrayList();
		orders.add(new Order(entityClass, property, ascending));
	}

	/**
	 * Tries the get prefix, then is, on the capitalised property; for example, property name gives
	 * getName, then isName. A hit is cached under simple class name plus property, and later calls
	 * return it before any reflection.
	 */
	static Method findGetter(Class entityClass, String property) {
		if (property == null || property.trim().equals(""))
			throw new QueryException();

		String first = property.substring(0, 1).toUpperCase(Locale.getDefault());
		String tails = property.length() > 1 ? property.substring(1) : "";
		String capitalized = first + tails;

		Exception lastException = null;
		String className = entityClass.getSimpleName();
		for (String prefix : getterPrefixes) {
			String mehtodName = prefix + capitalized;
			Method method;

			if (methodCache == null)
				methodCache = new HashMap();
			String key = className + property;
			if (methodCache.containsKey(key)) {
				method = (Method) methodCache.get(key);
				return method;
			}

			try {
				// getMethod finds only public no-argument methods, inherited ones included; a
				// failure is kept so the final QueryException carries the last cause.
				method = entityClass.getMethod(mehtodName);
				methodCache.put(key, method);
				return method;
			} catch (Exception e) {
				lastException = e;
			}
		}

		throw new QueryException(lastException);
	}

	/**
	 * The lists are new ArrayLists that share the same Condition and Order objects; the value
	 * field is not copied.
	 */
	public Query copy() {
		Query query = new Query(entityClass);
		if (conditions != null) {
			query.conditions = new ArrayList();
			query.conditions.addAll(conditions);
		}
		if (orders != null) {
			query.orders = new ArrayList();
			query.orders.addAll(orders);
		}

		query.logic = logic;
		query.offset = offset;
		query.limit = limit;

		return query;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((entityClass == null) ? 0 : entityClass.hashCode());
		result = prime * result + limit;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		result = prime * result + logic;
		result = prime * result + ((orders == null) ? 0 : orders.hashCode());
		result = prime * result + offset;
		result = prime * result + ((conditions == null) ? 0 : conditions.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Query other = (Query) obj;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		if (entityClass == null) {
			if (other.entityClass != null)
				return false;
		} else if (entityClass != other.entityClass)
			return false;
		if (limit != other.limit)
			return false;
		if (logic != other.logic)
			return false;
		if (orders == null) {
			if (other.orders != null)
				return false;
		} else if (!orders.equals(other.orders))
			return false;
		if (offset != other.offset)
			return false;
		if (conditions == null) {
			if (other.conditions != null)
				return false;
		} else if (!conditions.equals(other.conditions))
			return false;
		return true;
	}

	public boolean isEmpty() {
		// Ignores value and logic, so a query with only the owner id set still counts as empty.
		return offset == -1 && limit == -1 && conditions == null && orders == null;
	}

	@Override
	public String toString() {
		StringBuffer querySql = new StringBuffer();
		querySql.append("select * from ");

		String modelName = entityClass.getSimpleName();
		String column = "userId";
		if(entityClass == Photo.class || entityClass == Member.class){
			column = "albumLocalId";
		}

		querySql.append(modelName);
		querySql.append(" where ");
		querySql.append(column).append("=").append(value);

		if (conditions != null && !conditions.isEmpty()) {
			querySql.append(" and (");
			int size = conditions.size();
			for (int i = 0; i < size; i++) {
				Condition cond = (Condition) conditions.get(i);
				// The column name is the getter name with every get and is removed and then
				// lowercased, so getUserName becomes username.
				String fieldNameInSQL = cond.getter.getName().replace("get", "").replace("is", "").toLowerCase(Locale.getDefault());
				querySql.append(fieldNameInSQL);

				if (cond.value != null && cond.value != Query.class)
					querySql.append(cond.operator).append(cond.value);
				else
					querySql.append("=".equals(cond.operator) ? " IS" : " NOT").append(" NULL");

				// A connector goes only between conditions; logic values other than 1 or 2 add
				// none.
				if (i != size - 1) {
					if (logic == 2)
						querySql.append("AND");
					else if (logic == 1)
						querySql.append("OR");
				}
			}
			querySql.append(")");
		}

		if (orders != null && !orders.isEmpty()) {
			for (Order order : (List<Order>) orders) {
				querySql.append(" orderBy ").append(order.getter.getName().replace("get", "").replace("is", "").toLowerCase(Locale.getDefault())).append(order.ascending ? "" : " desc");
			}
		}

		// Paging is rendered only when both offset and limit are set, as limit offset,limit.
		if (offset != -1 && limit != -1) {
			querySql.append(" limit ").append(offset).append(",").append(limit);
		}
		return querySql.toString();
	}
}
