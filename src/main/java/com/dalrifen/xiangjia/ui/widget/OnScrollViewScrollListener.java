/*
 * Callback giving the ScrollView whose scroll position changed.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.widget.ScrollView;

public interface OnScrollViewScrollListener {
    void onScrollChanged(ScrollView who, int l, int t);
}
