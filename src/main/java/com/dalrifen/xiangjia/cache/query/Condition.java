/*
 * Holds one query filter as a resolved getter, an operator string and a value, with equality over
 * all three, so Query objects built from the same filters compare equal and can serve as
 * QueryCache keys.
 */
package com.dalrifen.xiangjia.cache.query;

import java.lang.reflect.Method;

/**
 * 查询中的一个约束条件。
 *
 * @see Query
 */
public class Condition {
	public Object value;
	public String operator;
	public Method getter;

	public Condition(Class entityClass, String property, String operator, Object value) {
		this.value = value;
		this.operator = operator;
		// Resolving the getter here makes a blank or unknown property fail with QueryException as
		// soon as the condition is built.
		getter = Query.findGetter(entityClass, property);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getter == null) ? 0 : getter.hashCode());
		result = prime * result + ((operator == null) ? 0 : operator.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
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
		Condition other = (Condition) obj;
		if (getter == null) {
			if (other.getter != null)
				return false;
		} else if (!getter.equals(other.getter))
			return false;
		if (operator == null) {
			if (other.operator != null)
				return false;
		} else if (!operator.equals(other.operator))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}
}
