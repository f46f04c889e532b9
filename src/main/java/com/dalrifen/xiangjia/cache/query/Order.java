/*
 * Holds one sort key as a resolved getter plus a direction; value-based equality lets equal
 * orderings produce equal Query keys.
 */
package com.dalrifen.xiangjia.cache.query;

import java.lang.reflect.Method;

public class Order {
    public boolean ascending;
    public Method getter;

    public Order(Class entityClass, String property, boolean ascending) {
        this.ascending = ascending;
        // Fails with QueryException when the property has no public get or is accessor.
        getter = Query.findGetter(entityClass, property);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Same constants Boolean.hashCode uses for true and false.
        result = prime * result + (ascending ? 1231 : 1237);
        result = prime * result + ((getter == null) ? 0 : getter.hashCode());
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
        Order other = (Order) obj;
        if (ascending != other.ascending)
            return false;
        if (getter == null) {
            if (other.getter != null)
                return false;
        } else if (!getter.equals(other.getter))
            return false;
        return true;
    }
}
