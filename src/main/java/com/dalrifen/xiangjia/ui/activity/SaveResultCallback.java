/*
 * Handles the result of saving an album for SelectAlbumCoverActivity. It always closes the
 * progress dialog and then reacts to the result code.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.ToastUtil;

class SaveResultCallback implements ResultListener {

	final SelectAlbumCoverActivity owner;

	SaveResultCallback(SelectAlbumCoverActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int code, Bundle data) {
		owner.dismissProgressDialog();
		// Only code 0 logs an event, notifies listeners that the album changed and finishes the
		// screen. Codes 200000 and 300000 each show their own message, and any other code shows
		// nothing.
		switch (code) {
		case 0:
			EventLogger.logEventId(380020);
			ToastUtil.getInstance().show(2131427436);
			AlbumActions.notifyAlbumChanged(owner.album, 2);
			owner.finish();
			break;
		case 200000:
			ToastUtil.getInstance().show(2131427437);
			break;
		case 300000:
			ToastUtil.getInstance().show(2131427438);
			break;
		default:
			break;
		}
	}
}
