/*
 * Click handler for the back control of the album cover picker.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

/**
 * Routes the click through onBackPressed, so it takes the same path as the system back key.
 */
class SelectCoverBackListener implements View.OnClickListener {

	/**
	 * Activity whose onBackPressed the click calls.
	 */
	final SelectAlbumCoverActivity owner;

	SelectCoverBackListener(SelectAlbumCoverActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onBackPressed();
	}
}
