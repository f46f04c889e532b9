/*
 * Caches the views of one album row so the adapter's bind step can fill them without looking them
 * up again. The constructor finds each child view by id once. AlbumListAdapter creates this holder
 * for view type 2 and writes the state icon, title, counts, background, slideshow photos and
 * member avatars into these fields.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.ui.widget.ImageSlideView;

/**
 * Holder for one album row. Only the first attached holder, by getLayoutPosition(), runs its slideView slideshow,
 * and avatarsLayout is rebuilt on every bind.
 */
public class AlbumHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    /**
     * The adapter that created this holder, kept as a back-reference; nothing in this class reads
     * it.
     */
    final AlbumListAdapter owner;
    public ImageView backgroundView;
    public LinearLayout avatarsLayout;
    public TextView newPhotoBadge;
    public TextView photoCountView;
    public ImageView stateIcon;
    public ImageSlideView slideView;
    public TextView titleView;

    public AlbumHolder(AlbumListAdapter albumListAdapter, View view) {
        super(view);
        this.owner = albumListAdapter;
        this.slideView = (ImageSlideView) view.findViewById(R.id.album_imageslide);
        this.titleView = (TextView) view.findViewById(R.id.album_title);
        this.photoCountView = (TextView) view.findViewById(R.id.text_photocount);
        this.newPhotoBadge = (TextView) view.findViewById(R.id.text_newcount);
        this.stateIcon = (ImageView) view.findViewById(R.id.album_state_icon);
        this.backgroundView = (ImageView) view.findViewById(R.id.album_background);
        this.avatarsLayout = (LinearLayout) view.findViewById(R.id.avatars_container);
    }
}
