/*
 * Holds the image and check views of one photo tile built by
 * CoverPickerFragment.createPhotoViewHolder. The adapter casts type 1 holders to this type to bind
 * a photo and to cancel its image request on detach.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.dalrifen.xiangjia.ui.widget.ImageViewForUpload;

/**
 * Finds the views by ids 2 and 1, which createPhotoViewHolder assigns. The check view starts with
 * the same background highlightCheck uses for unselected items.
 */
public class CoverPhotoViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

	public ImageViewForUpload photoImage;
	public ImageView checkIcon;
	final CoverPickerFragment owner;

	public CoverPhotoViewHolder(final CoverPickerFragment owner, View itemView) {
		super(itemView);
		this.owner = owner;
		// The lookups search only inside this tile, so a tile without views of these ids and types
		// gives null or fails the cast.
		this.photoImage = ((ImageViewForUpload) itemView.findViewById(2));
		this.checkIcon = ((ImageView) itemView.findViewById(1));
		checkIcon.setBackgroundResource(2130837696);
	}
}
