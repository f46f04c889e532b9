/*
 * Row holder for AlbumPhotosAdapter that looks up its cover image, name text and avatars container
 * once when it is created, so binding code can reach them through the public fields.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlbumViewHolder extends ViewHolder
{
    final AlbumPhotosAdapter adapter;
    public LinearLayout avatars;
    public ImageView cover;
    public TextView name;

    public AlbumViewHolder(AlbumPhotosAdapter albumphotosadapter, View view)
    {
        super(view);
        adapter = albumphotosadapter;
        // Each findViewById returns null if the inflated row lacks a view with that id.
        cover = (ImageView)view.findViewById(0x7f060136);
        name = (TextView)view.findViewById(0x7f060138);
        avatars = (LinearLayout)view.findViewById(0x7f0600d4);
    }
}
