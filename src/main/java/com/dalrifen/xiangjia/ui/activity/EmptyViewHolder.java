/*
 * RecyclerView view holder that only wraps a view and keeps a reference to its
 * CoverPickerFragment.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

public class EmptyViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

	final CoverPickerFragment owner;

	public EmptyViewHolder(CoverPickerFragment owner, View view) {
		super(view);
		this.owner = owner;
	}
}
