/*
 * Gives the grid's header row all three columns and every photo cell one column, deciding from the
 * adapter's view type at each position.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.GridLayoutManager;

class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final PhotoGridFragment fragment;

    PhotoSpanSizeLookup(PhotoGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        switch (fragment.adapter.getItemViewType(position)) {
        case PhotoGridAdapter.ITEM_VIEW_TYPE_HEADER: {
            return 3;
        }
        }
        return 1;
    }

}
