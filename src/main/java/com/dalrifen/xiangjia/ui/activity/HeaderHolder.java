/*
 * Caches the header row's cover, avatar, nickname, album count and friend count views. bindHeader
 * fills them, and the adapter keeps this holder so that getHeaderCover can return coverImage.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;

public class HeaderHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    final AlbumListAdapter owner;
    public TextView albumCountView;
    public ImageView avatarImage;
    public ImageView coverImage;
    public TextView friendCountView;
    public TextView nickNameView;

    public HeaderHolder(AlbumListAdapter albumListAdapter, View view) {
        super(view);
        this.owner = albumListAdapter;
        this.coverImage = (ImageView) view.findViewById(R.id.list_headercover);
        this.avatarImage = (ImageView) view.findViewById(R.id.list_headerAvatar);
        this.nickNameView = (TextView) view.findViewById(R.id.text_name);
        this.albumCountView = (TextView) view.findViewById(R.id.text_albumcount);
        // The friend count goes into the view with id text_encountercount.
        this.friendCountView = (TextView) view.findViewById(R.id.text_encountercount);
    }
}
