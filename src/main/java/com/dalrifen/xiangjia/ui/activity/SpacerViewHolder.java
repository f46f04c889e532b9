package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.cm;
import android.view.View;

/**
 * Wraps the spacer strip built in code. It has nothing to bind.
 */
public class SpacerViewHolder extends cm
{
    final PhotoGridAdapter3 adapter;

    public SpacerViewHolder(PhotoGridAdapter3 photogridadapter3, View view)
    {
        super(view);
        adapter = photogridadapter3;
    }
}
