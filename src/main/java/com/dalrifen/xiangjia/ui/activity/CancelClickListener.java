/*
 * On click, runs the owner's shareToWeChat call and then cancels its loadingDialog, in that order.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final ShareAlbumActivity owner;

	CancelClickListener(ShareAlbumActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.shareToWeChat();
		owner.loadingDialog.cancel();
	}

}
