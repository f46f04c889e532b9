/*
 * Negative-button listener for AlbumDetailFragment's confirm dialog; its onClick runs no code, so
 * pressing that button starts no album action.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final AlbumDetailFragment fragment;

	CancelDialogListener(AlbumDetailFragment paramAlbumDetailFragment) {
		this.fragment = paramAlbumDetailFragment;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
