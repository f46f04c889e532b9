/*
 * Per-row view cache for MemberAdapter. getView fills its fields after construction and stores the
 * holder as the row's tag.
 */
package com.dalrifen.xiangjia.ui.activity.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class MemberViewHolder {
	final MemberAdapter adapter;
	public ImageView avatarView;
	public ImageButton deleteButton;
	public TextView nameView;

	MemberViewHolder(MemberAdapter memberadapter) {
		adapter = memberadapter;
	}
}
