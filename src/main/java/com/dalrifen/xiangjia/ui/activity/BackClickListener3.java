package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

/**
 * Routes the click through onBackPressed, so it takes the same path as the system back key.
 */
class BackClickListener3 implements View.OnClickListener {

	final SelectAlbumCoverActivity owner;

	BackClickListener3(SelectAlbumCoverActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onBackPressed();
	}
}
