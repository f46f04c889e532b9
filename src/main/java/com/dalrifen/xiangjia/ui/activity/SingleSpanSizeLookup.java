package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.ak;

class SingleSpanSizeLookup extends ak
{
    final UpLoadActivity activity;

    SingleSpanSizeLookup(UpLoadActivity uploadactivity)
    {
        super();
        activity = uploadactivity;
    }

    /**
     * Returns 1 for every position, whatever its item.
     */
    @Override
    public int a(int i)
    {
        return 1;
    }
}
