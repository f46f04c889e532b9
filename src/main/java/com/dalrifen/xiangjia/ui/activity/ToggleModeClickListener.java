/*
 * Click handler in AlbumSettingActivity that turns off action mode on its settingFragment,
 * whichever view was clicked.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class ToggleModeClickListener implements View.OnClickListener {
	final AlbumSettingActivity activity;

	ToggleModeClickListener(AlbumSettingActivity paramAlbumSettingActivity) {
		this.activity = paramAlbumSettingActivity;
	}

	public void onClick(View paramView) {
		this.activity.settingFragment.setActionMode(false);
	}
}
