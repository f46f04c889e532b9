/*
 * Click handler that closes the shared-album guide for the current user.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.util.AppPrefs;

/**
 * Hides the guide and records the user-scoped flag. The key must match the one used where the flag
 * is read.
 */
class ShareAlbumGuideDismissListener implements View.OnClickListener{

	final ShareAlbumActivity owner;

	ShareAlbumGuideDismissListener(ShareAlbumActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// GONE rather than INVISIBLE, so the guide stops taking layout space.
		owner.guideView.setVisibility(View.GONE);

		AppPrefs.setUserScopedFlag(owner, "shared_album_guide");
	
	}

}
