/*
 * Keeps one cache per Context in a WeakHashMap, so an entry lasts only while its Context key is
 * still strongly reachable elsewhere. Each cache maps ids to its own ThumbnailItem copies. put and
 * get shift only x and y, using whatever offset is current at the time of each call.
 */
package com.dalrifen.xiangjia.ui;

import android.content.Context;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Thumbnail positions carried from one page of an activity to the next, keyed by the identity of
 * the item's path. Positions are stored in screen coordinates: put adds the current offset and
 * get takes it off again, so pages with different top offsets share them.
 */
public class ThumbnailCache {
    private static final WeakHashMap<Context, ThumbnailCache> instances = new WeakHashMap<Context, ThumbnailCache>();
    private final HashMap<Long, ThumbnailItem> items = new HashMap<Long, ThumbnailItem>();
    private final ThumbnailItem temp = new ThumbnailItem();
    private int offsetX;
    private int offsetY;

    public static synchronized ThumbnailCache getInstance(Context activity) {
        ThumbnailCache cache = instances.get(activity);
        if (cache == null) {
            cache = new ThumbnailCache();
            instances.put(activity, cache);
        }
        return cache;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * The caller's item is copied, so later changes to it do not touch the stored entry. Example:
     * with offset (0,50), a put with y 100 stores 150, and after setOffset(0,80) get returns y 70.
     */
    public void put(Long id, ThumbnailItem position) {
        ThumbnailItem item = new ThumbnailItem();
        item.copyFrom(position);
        item.x += offsetX;
        item.y += offsetY;
        items.put(id, item);
    }

    /**
     * Returns a shared temporary copy, or null when the id has no position.
     */
    public ThumbnailItem get(Long id) {
        ThumbnailItem item = items.get(id);
        if (item == null) {
            return null;
        }
        temp.copyFrom(item);
        temp.x -= offsetX;
        temp.y -= offsetY;
        return temp;
    }

    public void clear() {
        items.clear();
    }
}
