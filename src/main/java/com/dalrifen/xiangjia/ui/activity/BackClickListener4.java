package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

/**
 * Back button handler; finishes AlbumSettingActivity exactly like the close button.
 */
class BackClickListener4 implements View.OnClickListener {
	final AlbumSettingActivity activity;

	BackClickListener4(AlbumSettingActivity paramAlbumSettingActivity) {
		this.activity = paramAlbumSettingActivity;
	}

	public void onClick(View paramView) {
		this.activity.finish();
	}
}
