/*
 * Holds the inflated add row that the grid adapter shows at position 0, and keeps a reference to
 * the owning grid fragment.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

	/**
	 * AddViewHolder
	 *
	 */
	public class AddViewHolder extends RecyclerView.ViewHolder {

        final PhotoGridFragment fragment;

        public AddViewHolder(PhotoGridFragment fragment, View itemView) {
            super(itemView);
            this.fragment = fragment;
        }

    }
