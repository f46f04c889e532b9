/*
 * Handles the result code of an album delete started from AlbumDetailFragment. It first logs an
 * event whose id depends on both success and ownership, then closes the progress dialog, then acts
 * on the code.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.ToastUtil;

/**
 * Handles the delete result for AlbumDetailFragment, with the same outcomes as
 * AlbumSettingDeleteCallback.
 */
class AlbumFragmentDeleteCallback implements ResultListener {
	final AlbumDetailFragment fragment;

	AlbumFragmentDeleteCallback(AlbumDetailFragment paramAlbumDetailFragment) {
		this.fragment = paramAlbumDetailFragment;
	}

	public void onResult(int paramInt, Bundle paramBundle) {
		if (paramInt == 0) {
			if (this.fragment.isOwner) {
				EventLogger.logEventId(380025);
			} else {
				EventLogger.logEventId(380046);
			}
		} else {
			if (this.fragment.isOwner) {
				EventLogger.logEventId(380024);
			} else {
				EventLogger.logEventId(380045);
			}
			
		}
		this.fragment.dismissProgressDialog();
		// Code 0 marks the album with state 2, dispatches state change 3 and closes the screen.
		// Code 300000 restarts at WelcomeActivity in a fresh task using NEW_TASK with CLEAR_TASK
		// and finishes this screen. Code 200000 and every other code only show a toast.
		switch (paramInt) {
		case 0:
			ToastUtil.getInstance().show(
					this.fragment.isOwner ? R.string.album_delete_hint_owner_ok
							: R.string.album_delete_hint_member_ok);
			// The state is set before the dispatch, so listeners see the updated album.
			this.fragment.album.setState(2);
			AlbumActions.dispatchAlbumStateChanged(this.fragment.album, 3);
			this.fragment.getActivity().finish();
			break;
		case 200000:
			ToastUtil.getInstance().show(2131427573);
			break;
		case 300000:
			ToastUtil.getInstance().show(R.string.unknown_deleting_status_hint);
			Intent localIntent = new Intent(this.fragment.getActivity()
					.getApplicationContext(), WelcomeActivity.class);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.fragment.startActivity(localIntent);
			this.fragment.getActivity().finish();
			break;
		default:
			ToastUtil.getInstance().show(R.string.deleting_hint);
		}
	}
}
