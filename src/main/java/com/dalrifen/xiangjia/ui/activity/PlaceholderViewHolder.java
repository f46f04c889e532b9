package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

/**
 * Holds no views of its own, and binding a placeholder changes nothing.
 */
public class PlaceholderViewHolder extends ViewHolder
{
    final PhotoGridAdapter3 adapter;

    public PlaceholderViewHolder(PhotoGridAdapter3 photogridadapter3, View view)
    {
        super(view);
        adapter = photogridadapter3;
    }
}
