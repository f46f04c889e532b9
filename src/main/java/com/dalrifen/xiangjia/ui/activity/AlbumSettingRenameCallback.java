/*
 * Handles a rename result for AlbumSettingActivityNew and always closes the progress dialog first.
 * Code 0 logs an event, shows a toast, displays the album title and dispatches state change 2.
 * Codes 200000 and 300000 show a toast and set the album title from renameDialog's title text.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.ToastUtil;

class AlbumSettingRenameCallback implements ResultListener {
	final AlbumSettingActivityNew activity;

	AlbumSettingRenameCallback(AlbumSettingActivityNew paramAlbumSettingActivityNew) {
		this.activity = paramAlbumSettingActivityNew;
	}

	public void onResult(int paramInt, Bundle paramBundle) {
		this.activity.dismissProgressDialog();
		switch (paramInt) {
		case 0:
			EventLogger.logEventId(380020);
			ToastUtil.getInstance().show(2131427436);
			// RenameConfirmClickListener already put the new title on the album, so this shows the
			// saved name.
			this.activity.titleView.setText(this.activity.album.getTitle());
			AlbumActions.dispatchAlbumStateChanged(this.activity.album, 2);
			break;
		case 200000:
			ToastUtil.getInstance().show(2131427437);
			this.activity.album.setTitle(this.activity.renameDialog.getTitleText());
			break;
		case 300000:
			ToastUtil.getInstance().show(2131427438);
			this.activity.album.setTitle(this.activity.renameDialog.getTitleText());
			break;
		}
	}
}
