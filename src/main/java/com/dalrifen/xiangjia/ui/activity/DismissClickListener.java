/*
 * Button listener holding an AlbumSettingActivityNew; its onClick runs no code, so a button wired
 * to it triggers nothing of its own.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final AlbumSettingActivityNew activity;

	DismissClickListener(AlbumSettingActivityNew paramAlbumSettingActivityNew) {
		this.activity = paramAlbumSettingActivityNew;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
