/*
 * Raw Comparator for Album lists; any other element type throws ClassCastException at the cast.
 */
package com.dalrifen.xiangjia.util;

import com.dalrifen.xiangjia.model.Album;

import java.util.Comparator;

/**
 * Orders the main album list: the album with the newest added photo first, then the newest
 * created. The code names no order; this one puts recent activity on top.
 */
public class AlbumComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Album a = (Album) o1;
        Album b = (Album) o2;
        // The arguments are swapped for descending order: new-add times 9 and 5 put the 9 first.
        // Only a tie falls through to the created date.
        int c = Long.compare(b.getNewAddTime(), a.getNewAddTime());
        return c != 0 ? c : Long.compare(b.getCreatedDate(), a.getCreatedDate());
    }
}
