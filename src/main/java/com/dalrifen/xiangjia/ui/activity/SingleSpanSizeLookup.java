/*
 * Grid span lookup for UpLoadActivity that gives every position a span of one, so each item fills
 * one column.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.GridLayoutManager.SpanSizeLookup;

class SingleSpanSizeLookup extends SpanSizeLookup
{
    final UpLoadActivity activity;

    SingleSpanSizeLookup(UpLoadActivity uploadactivity)
    {
        super();
        activity = uploadactivity;
    }

    @Override
    public int getSpanSize(int i)
    {
        // The position is ignored, so headers and items are sized alike.
        return 1;
    }
}
