/*
 * Handles a tap on a cover picker tile after its click animation. It sends the photo bound to that
 * tile to the fragment's listener in a Bundle, then makes that tile's check view the only
 * highlighted one.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.ui.widget.AnimatedClickListener;

/**
 * Reports the tapped photo, then highlights its check view.
 */
class CoverPhotoClickListener extends AnimatedClickListener {

	/**
	 * Holder and photo are fixed when the listener is built at bind time.
	 */
	private final CoverPhotoViewHolder holder;
	final CoverPickerFragment owner;
	private final Photo photo;

	CoverPhotoClickListener(CoverPickerFragment owner, Photo photo,
			CoverPhotoViewHolder share) {
		this.owner = owner;
		this.photo = photo;
		this.holder = share;
	}

	@Override
	public void onClickAfterAnimation(View view) {
		Bundle data = new Bundle();
		// The key must match the one SelectCoverResultListener reads.
		data.putParcelable("data_uriimage", photo);
		// The fragment's listener must be set before any click, or this call throws.
		owner.listener.onResult(data);
		// highlightCheck only uses the check view; the Bundle passed along is not read there.
		owner.highlightCheck(data, holder.checkIcon);
	}

}
