/*
 * Receives the photo the user picked as the cover and passes it to SelectAlbumCoverActivity.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.model.Photo;

class SelectCoverResultListener implements BundleListener {

	final SelectAlbumCoverActivity owner;

	SelectCoverResultListener(SelectAlbumCoverActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Bundle bundle) {
		// A null bundle, or a bundle without the key, leaves the current selection and the bottom
		// bar unchanged.
		if (bundle == null) {
			return;
		}
		// The key must match the one CoverPhotoClickListener writes.
		if (bundle.containsKey("data_uriimage")) {
			owner.selectedPhoto = (Photo) bundle
					.getParcelable("data_uriimage");
			owner.updateBottomBar();
		}
	}
}
