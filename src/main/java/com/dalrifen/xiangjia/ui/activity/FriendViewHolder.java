/*
 * Holds the avatar, name and check views of one row in the friend selection list.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;

/**
 * 好友选择界面里每个item视图的逻辑
 */
public class FriendViewHolder extends RecyclerView.ViewHolder {

    public FriendViewHolder(FriendSelectAdapter friendSelectAdapter, View itemView) {
        super(itemView);
        this.owner = friendSelectAdapter;

        // The lookups happen once per holder, so binding reuses these references instead of
        // searching the row each time.
        avatarView = (ImageView) itemView.findViewById(R.id.avatar_view);
        nameView = (TextView) itemView.findViewById(R.id.name_view);
        checkView = (ImageView) itemView.findViewById(R.id.good_icon);
    }

    public ImageView avatarView;
    public TextView nameView;
    public ImageView checkView;
    final FriendSelectAdapter owner;
}
