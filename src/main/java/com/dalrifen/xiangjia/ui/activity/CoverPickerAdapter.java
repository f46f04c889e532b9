/*
 * Feeds the cover picker grid from the fragment's photos list. Position 0 is a header holder and
 * every other position a photo tile. Creating and binding are handed back to the fragment.
 * Detaching a photo tile cancels its pending image request.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.ViewGroup;

import com.dalrifen.xiangjia.util.ImageRequestManager;
import com.dalrifen.xiangjia.util.Logger;

/**
 * Adapter over the fragment's photos list.
 */
class CoverPickerAdapter extends android.support.v7.widget.RecyclerView.Adapter {

	final CoverPickerFragment owner;

	CoverPickerAdapter(CoverPickerFragment owner) {
		this.owner = owner;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is type 0, and it gets a holder with no image.
		if (position == 0) {
			return 0;
		}
		// Every position after 0 is a photo tile.
		return 1;
	}

	@Override
	public void onViewDetachedFromWindow(android.support.v7.widget.RecyclerView.ViewHolder holder) {
		Logger.debug(CoverPickerFragment.TAG, "onViewDetachedFromWindow()"
				+ holder.getLayoutPosition());
		super.onViewDetachedFromWindow(holder);
		// The holder's own type is read here, not the type recomputed from its position.
		int viewType = holder.getItemViewType();
		// Only type 1 holders carry an image request, which is cancelled on detach so a late load
		// does not land in a reused view.
		switch (viewType) {
		case 1:
			CoverPhotoViewHolder vh = (CoverPhotoViewHolder) holder;
			ImageRequestManager.getInstance(owner.getActivity()).cancel(vh.photoImage);
			break;
		default:
			break;
		}
	}

	@Override
	public int getItemCount() {
		// An empty photos list gives zero items.
		return owner.photos.size();
	}

	@Override
	public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
		// Recomputing the type from the position matches the holder's type because getItemViewType
		// depends only on the position.
		int viewType = getItemViewType(position);
		switch (viewType) {
		case 1:
			CoverPhotoViewHolder vh = (CoverPhotoViewHolder) holder;
			// The adapter position goes straight through as the index into photos.
			owner.bindPhotoViewHolder(vh, position);
			break;
		default:
			break;
		}
	}

	@Override
	public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		android.support.v7.widget.RecyclerView.ViewHolder viewHolder = null;
		switch (viewType) {
		case 0:
			viewHolder = owner.createHeaderViewHolder(parent);
			break;
		case 1:
			viewHolder = owner.createPhotoViewHolder(parent);
			break;
		// An unknown view type returns a null holder.
		default:
			break;
		}
		return viewHolder;
	}

}
