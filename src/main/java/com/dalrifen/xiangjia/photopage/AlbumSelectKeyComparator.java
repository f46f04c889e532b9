/*
 * Orders map entries by reading their String keys as integers, for sorting the album selection
 * page's entries numerically rather than by text. compare casts its raw arguments and passes them
 * to compareByKey.
 */
package com.dalrifen.xiangjia.photopage;

import java.util.Comparator;
import java.util.Map;

class AlbumSelectKeyComparator implements Comparator {
    final AlbumSelectPage owner;

    AlbumSelectKeyComparator(AlbumSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object first, Object second) {
        // Both arguments must be Map.Entry, or the casts throw ClassCastException before any key
        // is read.
        return this.compareByKey((Map.Entry)first, (Map.Entry)second);
    }

    /**
     * Keys must be decimal integer strings, or Integer.valueOf throws NumberFormatException. Order
     * is numeric, so "9" sorts before "10".
     */
    public int compareByKey(Map.Entry first, Map.Entry second) {
        // The sign of the difference decides the order. Keys "12" and "3" give 12 - 3 = 9, which
        // is positive, so "12" sorts after "3".
        return Integer.valueOf((String)first.getKey()).intValue() - Integer.valueOf((String)second.getKey()).intValue();
    }
}
