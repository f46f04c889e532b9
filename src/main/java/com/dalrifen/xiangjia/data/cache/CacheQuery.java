/*
 * Runs an in-memory query over CacheItem lists: where, matchAll, order and limit calls only record
 * into criteria, and getResult then loads, filters, sorts and pages the held list. Items come
 * either from a list handed to a constructor, which is copied, or from the ResultFetcher on the
 * first getResult. With setUseCache(true) and non-empty criteria, results go through the per-class
 * QueryCache from CacheRegistry, keyed by criteria. Each step replaces or trims results in place,
 * so the builder keeps the narrowed list after getResult, and fork copies it along with the
 * criteria.
 */
package com.dalrifen.xiangjia.data.cache;

import android.text.TextUtils;

import com.dalrifen.xiangjia.cache.CacheItem;
import com.dalrifen.xiangjia.cache.query.CacheRegistry;
import com.dalrifen.xiangjia.cache.query.Condition;
import com.dalrifen.xiangjia.cache.query.Order;
import com.dalrifen.xiangjia.cache.query.Query;
import com.dalrifen.xiangjia.cache.query.QueryCache;
import com.dalrifen.xiangjia.cache.query.ResultFetcher;
import com.dalrifen.xiangjia.exception.AmbiguousWhereException;
import com.dalrifen.xiangjia.exception.DataException;
import com.dalrifen.xiangjia.exception.QueryException;
import com.dalrifen.xiangjia.exception.StorageException;
import com.dalrifen.xiangjia.repository.QueryBuilder;
import com.dalrifen.xiangjia.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CacheQuery implements QueryBuilder {
    List results;
    Query criteria;
    Class entityClass;
    CacheItem spec;
    ResultFetcher loader;
    /**
     * Only matchAll reads this: a frozen builder cannot switch to logic 2.
     */
    boolean frozen;
    /**
     * Off unless setUseCache(true); getResult also needs non-empty criteria before it touches the
     * cache.
     */
    boolean useCache = false;


    public CacheQuery(Class loadClass, CacheItem spec,
          ResultFetcher loader) {
        initFields(loadClass, false, new Query(loadClass), spec);
        this.loader = loader;
    }


    /**
     * Fixed-list builder with no loader, so a null or empty list always yields an empty result.
     */
    public CacheQuery(List results, Class entityClass, CacheItem spec) {
        initFields(entityClass, false, new Query(entityClass), spec);
        setResults(results);
    }


    /**
     * Used by fork: it works on criteria.copy() instead of the given Query and on a copy of
     * results, sharing only spec and loader.
     */
    public CacheQuery(List results, Class entityClass, boolean frozen,
                      Query criteria, CacheItem spec, ResultFetcher loader) {
        initFields(entityClass, frozen, criteria.copy(), spec);
        setResults(results);
        this.loader = loader;
    }


    private void setResults(List results) {
        // A null list leaves results null; otherwise a private ArrayList is used so sorting and
        // in-place trimming never touch the caller's list.
        if (results != null) {
            this.results = new ArrayList();
            this.results.addAll(results);
        }
    }


    private void initFields(Class entityClass, boolean frozen, Query criteria,
                            CacheItem spec) {
        this.entityClass = entityClass;
        this.criteria = criteria;
        this.frozen = frozen;
        if (spec != null) {
            criteria.value = spec.getKey();
            this.spec = spec;
        }
    }


    @Override
    public List getResult() {
        List ret;
        boolean openCache = true;


        // With nothing to read and no loader, the result is an unmodifiable empty list and nothing
        // is logged.
        if ((results == null || results.isEmpty()) && loader == null) {
            ret = Collections.emptyList();
        }
        else {

            StringBuffer sb = new StringBuffer();
            sb.append("openCache: ").append(openCache)
                    .append(" cache: ").append(useCache).append(" ");


            QueryCache cache = null;
            // A hit returns what the cache gives back directly and skips loading, filtering,
            // sorting and paging; a null or empty hit falls through and is computed.
            if (useCache && !criteria.isEmpty()) {
                cache = CacheRegistry.forClass(entityClass);
                ret = cache.get(criteria);
                if (ret != null && !ret.isEmpty()) {
                    CharSequence pretty = ret.toString();
                    sb.append("get in cache: ").append(ret.size()).append(" ").append(cache.toString())
                            .append(" ").append(criteria.toString()).append(" --> ")
                            .append(pretty.subSequence(0, Math.min(350, pretty.length())));
                    Logger.debug("DataQuery", sb.toString());
                    return ret;
                }
            }


            if (results == null || results.isEmpty()) {
                // The loader runs only when results are empty; a null or empty load leaves an
                // empty list that the steps below pass through.
                if (loader != null) {

                    results = new ArrayList();
                    List<CacheItem> list = loader.toCacheItems(spec);
                    if (list != null && !list.isEmpty()) {
                        results.addAll(list);
                    }
                }
            }


            // Filtering comes first so fewer items are sorted, and paging last so offset and limit
            // count the filtered, sorted items. Because results keeps the outcome, a second
            // getResult on this builder works on the already narrowed list.
            filterInMemory().sortInMemory().pageInMemory();
            if (useCache && !criteria.isEmpty()) {
                if (results != null && !results.isEmpty()) {
                    CharSequence pretty = results.toString();
                    sb.append("put in cache: ").append(results.size()).append(" ").append(cache.toString())
                            .append(" ").append(criteria.toString()).append(" --> ")
                            .append(pretty.subSequence(0, Math.min(350, pretty.length())));
                    Logger.debug("DataQuery", sb.toString());
                    // The cache receives results itself, while the caller gets the copy made
                    // below; only a non-empty outcome is cached.
                    cache.put(criteria, results);
                }
            }
            else {
                sb.append("no cache: ").append(results.size()).append(" ").append(criteria.toString());
                Logger.debug("DataQuery", sb.toString());
            }
            // A copy, so changes by the caller do not alter the list the builder goes on using.
            ret = new ArrayList(results);
        }
        return ret;
    }


    @Override
    public QueryBuilder where(String field, String operator, Object value) {
        criteria.addCondition(field, operator, value);
        return this;
    }


    @Override
    public QueryBuilder whereNotEmpty(String field) {
        // In matches this fails a null field and, for a String getter, an empty string; whereEmpty
        // keeps exactly those.
        criteria.addCondition(field, "!=", Query.class);
        return this;
    }


    @Override
    public QueryBuilder whereEmpty(String field) {
        criteria.addCondition(field, "=", Query.class);
        return this;
    }


    @SuppressWarnings("unchecked")

    private CacheQuery filterInMemory() {
        List<Condition> conditions = criteria.conditions;
        List<CacheItem> items = results;
        if (conditions == null || items == null || items.isEmpty()
                || conditions.isEmpty()) {
            return this;
        }
        // Logic 1 and 2 are the only combining modes; one condition needs neither, but two or more
        // without one throw AmbiguousWhereException, outside the try so it is not wrapped.
        boolean or = criteria.logic == 1;
        boolean and = criteria.logic == 2;
        if (conditions != null && conditions.size() > 1 && !and && !or) {
            throw new AmbiguousWhereException();
        }


        try {
            List<CacheItem> newList
                    = new ArrayList<CacheItem>();
            for (CacheItem item : items) {
                boolean matched = true;
                // logic 1 keeps an item at its first matching condition, logic 2 drops it at its first failing one
                for (Condition condition : conditions) {
                    matched = matches(item, condition);
                    if (matched) {
                        if (or) {
                            break;
                        }
                    } else {
                        if (and) {
                            break;
                        }
                    }
                }
                // matched holds the last condition checked: under logic 1 it is false only if
                // every condition failed, under logic 2 true only if every one passed, and with a
                // single condition it is just that result.
                if (matched) {
                    newList.add(item);
                }
            }
            results = newList;
        } catch (Exception exp) {
            throw new QueryException(exp);
        }
        return this;
    }

    private boolean matches(CacheItem item, Condition condition)
            throws IllegalAccessException, InvocationTargetException {
        boolean matched = false;
        Object s = condition.value;
        Object t = condition.getter.invoke(item);
        String op = condition.operator;
        // Query.class as value marks an empty / non-empty check instead of a comparison
        if (s == Query.class) {
            boolean isNull = t == null
                    || (condition.getter.getReturnType() == String.class && TextUtils.isEmpty((String) t));
            if ("!=".equals(op)) {
                matched = !isNull;
            } else {
                matched = isNull;
            }
        } else {
            int ret;
            // A null value compares equal only to a null field, so "=" null keeps null fields and
            // "!=" null keeps the rest.
            if (s == null) {

                ret = t == null ? 0 : 1;
            } else {

                // A null field against a non-null value counts as smaller, so it passes "<", "<="
                // and "!=".
                if (t == null) {
                    ret = -1;
                } else {
                    // When types differ, the value is converted to the field's type through its
                    // string form: a Long field with Integer value 5 compares against Long 5; a
                    // Boolean field takes Integer 0 as false and any other Integer as true. Other
                    // field types throw DataException, and an unparsable string throws
                    // NumberFormatException.
                    if (t.getClass() != s.getClass()) {

                        if (t instanceof Boolean && s instanceof Integer) {
                            s = (Integer) s == 0 ? Boolean.FALSE : Boolean.TRUE;
                        } else if (t instanceof Short) {
                            s = Short.valueOf(s.toString());
                        } else if (t instanceof Byte) {
                            s = Byte.valueOf(s.toString());
                        } else if (t instanceof Long) {
                            s = Long.valueOf(s.toString());

                        } else if (t instanceof Double) {
                            s = Double.valueOf(s.toString());

                        } else if (t instanceof Float) {
                            s = Float.valueOf(s.toString());
                        } else if (t instanceof Integer) {
                            s = Integer.valueOf(s.toString());
                        } else if (t instanceof String) {
                            s = s.toString();
                        } else {
                            throw new DataException();
                        }
                    }
                    ret = ((Comparable) t).compareTo(s);

                }
            }


            // Equal passes "=", "<=" and ">="; greater passes ">", ">=" and "!="; smaller passes
            // "<", "<=" and "!=". An operator with none of these characters never matches.
            if (ret == 0) {
                matched = !(!op.contains("=") || op.equals("!="));
            }
            else if (ret > 0) {
                matched = (op.contains(">") || op.equals("!="));
            }
            else {
                matched = (op.contains("<") || op.equals("!="));
            }
        }
        return matched;
    }


    @Override
    public QueryBuilder matchAll() {
        // matchAll switches to logic 2, where every condition must hold. A frozen builder throws
        // StorageException unless it is already on logic 2.
        if (criteria.logic != 2) {
            if (frozen) {
                throw new StorageException();
            }
            criteria.logic = 2;
        }
        return this;
    }


    @Override
    public QueryBuilder fork() {
        return new CacheQuery(results, entityClass, frozen, criteria, spec, loader);
    }


    @Override
    public QueryBuilder orderByAscending(String field) {
        criteria.addOrder(field, true);
        return this;
    }

    @Override
    public QueryBuilder orderByDescending(String field) {
        criteria.addOrder(field, false);
        return this;
    }


    @SuppressWarnings("unchecked")

    private CacheQuery sortInMemory() {
        List<Order> orders = criteria.orders;
        List<CacheItem> items = results;
        // Fewer than two items need no sort; Collections.sort is stable, so items equal on every
        // order field keep their filtered order.
        if (orders == null || items == null || items.size() < 2
                || orders.isEmpty()) {
            return this;
        }
        Collections.sort(items, new OrderComparator(this, orders));
        return this;
    }


    @Override
    public QueryBuilder withList(List list) {
        // The new builder starts from fresh criteria and no loader, so conditions, orders and
        // limits set on this one are not carried over.
        return new CacheQuery(list, entityClass, spec);
    }


    @Override
    public QueryBuilder limit(int offset, int size) {
        // pageInMemory treats -1 in either field as no paging.
        criteria.offset = (offset);
        criteria.limit = (size);
        return this;
    }


    private CacheQuery pageInMemory() {
        List items = results;
        if (items == null || items.isEmpty()) {
            return this;
        }
        int offset = criteria.offset;
        if (offset == -1) {
            return this;
        }

        int limit = criteria.limit;
        if (limit == -1) {
            return this;
        }


        final int total = items.size();
        // Nothing is cut when the page starts at 0 and covers the whole list.
        if (!(offset == 0 && limit >= total)) {
            // Keeping more than half from the start, the tail is removed in place instead of
            // copying: total 10 and limit 7 drop indexes 9, 8 and 7.
            if (offset == 0 && limit > (total / 2)) {

                if (items instanceof ArrayList) {
                    ArrayList ls = (ArrayList) items;
                    for (int i = total - 1; i >= limit; i--) {
                        ls.remove(i);
                    }
                    return this;
                } else if (items instanceof LinkedList) {
                    LinkedList ls = (LinkedList) items;
                    for (int i = total - limit; i > 0; i--) {
                        ls.removeLast();
                    }
                    return this;
                }
            }

            // Otherwise the slice is copied: offset 4, limit 3 and total 10 give indexes 4 to 6;
            // an offset past the end gives an empty list.
            List newList = new ArrayList();
            for (int i = offset, size = Math.min(offset + limit, total); i < size; i++) {
                newList.add(items.get(i));
            }
            results = newList;
        }
        return this;
    }


    @Override
    public QueryBuilder setUseCache(boolean enable) {
        useCache = enable;
        return this;
    }


}
