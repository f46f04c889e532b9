/*
 * Header holder for AlbumPhotosAdapter that finds its title TextView once when it is created, so
 * binding code can set text through the public field.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

public class TitleViewHolder extends ViewHolder
{
    final AlbumPhotosAdapter adapter;
    public TextView title;

    public TitleViewHolder(AlbumPhotosAdapter albumphotosadapter, View view)
    {
        super(view);
        adapter = albumphotosadapter;
        title = (TextView)view.findViewById(0x7f060139);
    }
}
