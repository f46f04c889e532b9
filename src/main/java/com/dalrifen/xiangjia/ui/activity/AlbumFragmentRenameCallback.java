/*
 * Reacts to a rename result for AlbumDetailFragment and always closes the progress dialog first.
 * Code 0 logs an event, shows a toast and dispatches state change 2. Codes 200000 and 300000 show
 * a toast and copy the edit dialog's title text into the album. Any other code does nothing more.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.ToastUtil;

class AlbumFragmentRenameCallback implements ResultListener {
	final AlbumDetailFragment fragment;

	AlbumFragmentRenameCallback(AlbumDetailFragment paramAlbumDetailFragment) {
		this.fragment = paramAlbumDetailFragment;
	}

	public void onResult(int paramInt, Bundle paramBundle) {
		this.fragment.dismissProgressDialog();
		switch (paramInt) {
		case 0:
			EventLogger.logEventId(380020);
			ToastUtil.getInstance().show(R.string.saved_hint);
			AlbumActions.dispatchAlbumStateChanged(this.fragment.album, 2);
			break;
		case 200000:
			ToastUtil.getInstance().show(2131427437);
			// This reads editDialog, so the dialog must still be held when a failure code arrives.
			this.fragment.album.setTitle(this.fragment.editDialog.getTitleText());
			break;
		case 300000:
			ToastUtil.getInstance().show(R.string.unknown_saving_status_hint);
			this.fragment.album.setTitle(this.fragment.editDialog.getTitleText());
			break;
		}
	}
}
