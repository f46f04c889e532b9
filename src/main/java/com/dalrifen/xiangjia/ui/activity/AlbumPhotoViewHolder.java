/*
 * Holds the four ImageViews of one photo cell, looked up once when the holder is built, so every
 * later bind reuses these references instead of searching the view tree.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Fields are taken by child position, which must match the addView order in createPhotoViewHolder.
 * The view must be a FrameLayout with four ImageView children.
 */
public class AlbumPhotoViewHolder extends ViewHolder
{
    final AlbumPhotosAdapter adapter;
    public ImageView selectedMark;
    public ImageView statusIcon;
    public ImageView thumb;
    public ImageView uploadingMark;

    public AlbumPhotoViewHolder(AlbumPhotosAdapter albumphotosadapter, View view)
    {
        super(view);
        adapter = albumphotosadapter;
        // getChildAt returns null for an index past the last child, so a cell with fewer children
        // leaves the later fields null.
        thumb = (ImageView)((FrameLayout)view).getChildAt(0);
        statusIcon = (ImageView)((FrameLayout)view).getChildAt(1);
        selectedMark = (ImageView)((FrameLayout)view).getChildAt(2);
        uploadingMark = (ImageView)((FrameLayout)view).getChildAt(3);
    }
}
