/*
 * Finishes the owning AlbumSettingActivity on any click, whatever view was clicked.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

/**
 * Back button handler; finishes AlbumSettingActivity exactly like the close button.
 */
class AlbumSettingBackListener implements View.OnClickListener {
	final AlbumSettingActivity activity;

	AlbumSettingBackListener(AlbumSettingActivity paramAlbumSettingActivity) {
		this.activity = paramAlbumSettingActivity;
	}

	public void onClick(View paramView) {
		// The activity is held by this listener for as long as the listener lives.
		this.activity.finish();
	}
}
