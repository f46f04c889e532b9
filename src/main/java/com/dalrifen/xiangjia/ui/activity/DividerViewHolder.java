/*
 * Holder for AlbumPhotosAdapter rows that need no child lookups; it only wraps the view and keeps
 * the adapter.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

public class DividerViewHolder extends ViewHolder
{
    final AlbumPhotosAdapter adapter;

    public DividerViewHolder(AlbumPhotosAdapter albumphotosadapter, View view)
    {
        super(view);
        adapter = albumphotosadapter;
    }
}
