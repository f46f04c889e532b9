/*
 * Compares two CacheItem objects field by field for CacheQuery.sortInMemory, using the getter and
 * direction held in each Order.
 */
package com.dalrifen.xiangjia.data.cache;

import com.dalrifen.xiangjia.cache.CacheItem;
import com.dalrifen.xiangjia.cache.query.Order;
import com.dalrifen.xiangjia.exception.WrappedException;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;

class OrderComparator  implements Comparator {

    final CacheQuery outer;
    private final List sortFields;

    OrderComparator(CacheQuery cacheQuery, List sortFields) {
        outer = cacheQuery;
        this.sortFields = sortFields;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareFields((CacheItem) lhs, (CacheItem) rhs);
    }

    public int compareFields(CacheItem item1, CacheItem item2) {
        try {
            boolean ascending = true;
            int size = sortFields.size();

            int ret = 0;
            // The first field that differs decides; later fields are read only on ties.
            for (int i = -1; ++i < size;) {
                Order cp = ((Order) sortFields.get(i));
                Method getter = cp.getter;
                ascending = cp.ascending;

                Object s = getter.invoke(item1);
                Object t = getter.invoke(item2);
                // A null sorts before any non-null value when ascending, and after it when
                // descending.
                if (s == null) {

                    ret = t == null ? 0 : -1;
                } else {

                    ret = t == null ? 1 : ((Comparable) s).compareTo(t);

                }
                if (ret != 0) {
                    break;
                }
            }
            // The direction is that of the deciding field: createdDate descending with 5 against 7
            // gives -1, flipped to 1, so 7 comes first.
            return ascending ? ret : -ret;
        } catch (Exception exp) {
            throw new WrappedException(exp);
        }
    }
}
