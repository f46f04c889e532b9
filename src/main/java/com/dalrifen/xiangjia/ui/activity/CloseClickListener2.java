package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

/**
 * Closes the owning AlbumSettingActivity on any click.
 */
class CloseClickListener2 implements View.OnClickListener {
	final AlbumSettingActivity activity;

	CloseClickListener2(AlbumSettingActivity paramAlbumSettingActivity) {
		this.activity = paramAlbumSettingActivity;
	}

	public void onClick(View paramView) {
		this.activity.finish();
	}
}
