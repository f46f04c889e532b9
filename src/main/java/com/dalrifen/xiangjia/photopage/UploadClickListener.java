/*
 * Starts an upload from the bottom bar. Without Wi-Fi it first asks for confirmation through
 * SelectPageState.showConfirmDialog; on Wi-Fi it uploads the selection at once.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

import com.dalrifen.xiangjia.util.NetworkUtil;

class UploadClickListener implements android.view.View.OnClickListener {

	final SelectPageState owner;

	UploadClickListener(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtil.isWifi(owner.appContext))
			owner.showConfirmDialog();

		else {
			owner.uploadSelected();
		}
	}
}
