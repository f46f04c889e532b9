/*
 * Holds the avatar, name and remove button of one member-style row, looked up once in the
 * constructor. The adapter reuses this holder for real members and for the add and edit cells,
 * resetting image, tint, click listener and visibility on each bind.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;

public class MemberViewHolder extends RecyclerView.ViewHolder
{
    final MemberListAdapter adapter;
    public ImageView avatar;
    public TextView nickName;
    public ImageButton removeButton;

    public MemberViewHolder(MemberListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        avatar = (ImageView) itemView.findViewById(R.id.memberPhoto);
        nickName = (TextView)itemView.findViewById(R.id.memberName);
        removeButton = (ImageButton)itemView.findViewById(R.id.deleteImageButtonId);
    }
}
