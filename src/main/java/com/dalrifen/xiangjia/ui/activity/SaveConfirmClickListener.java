/*
 * Positive-button handler that starts deleting the album of AlbumSettingActivityNew. It shows the
 * progress dialog, points deleteReceiver at deleteCallback, then calls AlbumService.deleteAlbum.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.service.AlbumService;

class SaveConfirmClickListener implements DialogInterface.OnClickListener {
	final AlbumSettingActivityNew activity;

	SaveConfirmClickListener(AlbumSettingActivityNew paramAlbumSettingActivityNew) {
		this.activity = paramAlbumSettingActivityNew;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.activity.showProgressDialog();
		// The listener is attached before the request is sent, so the result reaches
		// deleteCallback.
		this.activity.deleteReceiver.setListener(this.activity.deleteCallback);
		AlbumService.deleteAlbum(this.activity, this.activity.currentUser,
				this.activity.deleteReceiver, this.activity.album);
	}
}
