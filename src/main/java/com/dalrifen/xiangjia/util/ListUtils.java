/*
 * Static helper that wraps one object, null included, in a fresh ArrayList.
 */
package com.dalrifen.xiangjia.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /** A new modifiable list holding the one item. */
    public static List asList(Object item) {
        List list = new ArrayList();
        list.add(item);
        return list;
    }
}
