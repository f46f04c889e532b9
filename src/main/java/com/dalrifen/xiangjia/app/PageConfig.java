/*
 * A process-wide singleton built from the first context passed in. Later calls ignore their
 * context, so the values stay as first read, even after a configuration change.
 */
package com.dalrifen.xiangjia.app;

import android.content.Context;

import com.dalrifen.xiangjia.R;

/**
 * Grid settings shared by the photo pickers.
 */
public class PageConfig {
    private static PageConfig instance;
    public final Spec slotSpec = new Spec();

    /**
     * Columns across the grid and the gap between slots; slots are square.
     */
    public static class Spec {
        public int columns;
        public int gap;
    }

    private PageConfig(Context context) {
        slotSpec.columns = context.getResources().getInteger(R.integer.album_rows_port);
        // A 2dp gap rounded to pixels: density 1.5 gives 3, and density 3.0 gives 6.
        slotSpec.gap = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    public static synchronized PageConfig get(Context context) {
        if (instance == null) {
            instance = new PageConfig(context);
        }
        return instance;
    }
}
