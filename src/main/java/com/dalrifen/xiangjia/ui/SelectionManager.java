/*
 * Keeps the selected paths of one source set in a map from string keys to paths, plus a
 * selection-mode flag, and reports mode changes and per-path toggles to one listener. The source
 * set's full item list is read lazily and cached until refresh or a new source set, and serves
 * both selectAll and index lookups in getKey. Callers pass the keys into toggle, usually those
 * from getKey, and getSelectedPaths sorts them as integers, so keys must be decimal integer
 * strings.
 */
package com.dalrifen.xiangjia.ui;

import android.content.Context;

import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.MediaSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The selected paths of a page, keyed by each item's index in the source set as a decimal string.
 */
public class SelectionManager {
    /**
     * A path is normally stored under one key, because toggle removes any existing copy before
     * adding it. Lookups by path scan the values, so they take time in proportion to the selection
     * size.
     */
    private final HashMap<String, MediaPath> selected = new HashMap<String, MediaPath>();
    private SelectionListener listener;
    private MediaSet sourceSet;
    private ArrayList<MediaItem> sourceItems;
    /**
     * Selection mode can be on with nothing selected, for example after enterSelectionMode or
     * selectAll on an empty set.
     */
    private boolean inSelectionMode = false;
    /**
     * When true, deselecting the last path leaves selection mode and notifies mode 2.
     */
    private boolean autoLeave = true;

    public SelectionManager(Context context, boolean isAlbumSet) {
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setSourceMediaSet(MediaSet set) {
        sourceSet = set;
        sourceItems = null;
    }

    public void setAutoLeaveMode(boolean enable) {
        autoLeave = enable;
    }

    public boolean inSelectionMode() {
        return inSelectionMode;
    }

    public void enterSelectionMode() {
        if (!inSelectionMode) {
            inSelectionMode = true;
            // Mode 1 is sent only on the change from off to on, so repeated calls stay silent.
            notifyMode(1);
        }
    }

    private void leaveSelectionMode() {
        inSelectionMode = false;
        selected.clear();
        notifyMode(2);
    }

    public void selectAll() {
        // Rereads the source set first, so the keys match its current order.
        refresh();
        ArrayList<MediaItem> items = getSourceItems();
        for (int i = 0; i < items.size(); i++) {
            // Keys are the indexes 0 to n-1, overwriting entries with the same keys; entries under
            // other keys are kept.
            selected.put(String.valueOf(i), items.get(i).getPath());
        }
        inSelectionMode = true;
        // Mode 3 is sent even when the manager was already in selection mode, and mode 1 is not
        // sent.
        notifyMode(3);
    }

    /**
     * Deselects path if it is selected, under whatever key it has; otherwise selects it under key.
     */
    public void toggle(String key, MediaPath path) {
        // Removal comes first, so a path that is already selected under any key is deselected, not
        // stored twice.
        boolean nowSelected = !removePath(path);
        if (nowSelected) {
            // If key already holds another path, put replaces it without a change notice for that
            // path.
            selected.put(key, path);
        }
        // Mode events come before the change event. On an empty manager with auto-leave, toggling
        // p on sends mode 1 and then change(p, true); toggling it off again sends mode 2 and then
        // change(p, false).
        enterSelectionMode();
        // Runs after enterSelectionMode, so removing the last path always ends in mode 2 with the
        // map cleared.
        if (selected.isEmpty() && autoLeave) {
            leaveSelectionMode();
        }
        if (listener != null) {
            listener.onSelectionChange(path, nowSelected);
        }
    }

    private boolean removePath(MediaPath path) {
        // Removes only the first matching entry found, in HashMap iteration order.
        for (Iterator<MediaPath> it = selected.values().iterator(); it.hasNext(); ) {
            if (it.next().equals(path)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    public boolean isSelected(MediaPath path) {
        // Runs a linear search over the map values; isItemSelected gives the same answer.
        return selected.containsValue(path);
    }

    public boolean isItemSelected(MediaPath path) {
        return isSelected(path);
    }

    /**
     * Nothing is ever locked against selection.
     */
    public boolean isLocked(MediaPath path) {
        return false;
    }

    /**
     * The stored key of a selected path, else its index in the source set (read again if the
     * cached items lack it), else null.
     */
    public String getKey(MediaPath path) {
        for (Map.Entry<String, MediaPath> entry : selected.entrySet()) {
            if (entry.getValue().equals(path)) {
                return entry.getKey();
            }
        }
        // An unselected path falls back to its index in the cached items; on a miss the cache is
        // dropped and read once more, in case the set changed.
        int index = indexInSource(path);
        if (index < 0) {
            refresh();
            index = indexInSource(path);
        }
        return index < 0 ? null : String.valueOf(index);
    }

    private int indexInSource(MediaPath path) {
        ArrayList<MediaItem> items = getSourceItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The live selection map.
     */
    public HashMap getSelected() {
        // Changes made through the returned map change the selection directly and send no listener
        // events.
        return selected;
    }

    /**
     * The selected paths in key order.
     */
    public ArrayList getSelectedPaths(boolean expandSet) {
        ArrayList<String> keys = new ArrayList<String>(selected.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Numeric order, so key 10 comes after 9 and not before it as in string order; a
                // key that is not an integer makes Integer.valueOf throw NumberFormatException.
                return Integer.valueOf(a).compareTo(Integer.valueOf(b));
            }
        });
        ArrayList<MediaPath> paths = new ArrayList<MediaPath>();
        for (String key : keys) {
            paths.add(selected.get(key));
        }
        return paths;
    }

    /**
     * Drops the cached item list of the source set, so the next lookup reads the set again.
     * Listeners are not told.
     */
    public void refresh() {
        sourceItems = null;
    }

    private ArrayList<MediaItem> getSourceItems() {
        if (sourceItems == null) {
            // Requires a source set; every item from index 0 to its count is fetched in one call
            // and kept until refresh or setSourceMediaSet.
            sourceItems = sourceSet.getMediaItem(0, sourceSet.getMediaItemCount());
        }
        return sourceItems;
    }

    private void notifyMode(int mode) {
        if (listener != null) {
            listener.onSelectionModeChange(mode);
        }
    }
}
