/*
 * Ends the owning AlbumSettingActivity whenever the listener receives a click.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

/**
 * Closes the owning AlbumSettingActivity on any click.
 */
class AlbumSettingCloseListener implements View.OnClickListener {
	final AlbumSettingActivity activity;

	AlbumSettingCloseListener(AlbumSettingActivity paramAlbumSettingActivity) {
		this.activity = paramAlbumSettingActivity;
	}

	public void onClick(View paramView) {
		this.activity.finish();
	}
}
