/*
 * Saves the selected photo as the album cover when clicked. It shows progress and sends the
 * updated album through AlbumService.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.util.AccountHelper;

class SetCoverClickListener implements View.OnClickListener {

	final SelectAlbumCoverActivity owner;

	SetCoverClickListener(SelectAlbumCoverActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View it) {
		if (owner.selectedPhoto == null) {
			return;
		}
		owner.showProgressDialog();
		// The album object is changed locally before the request is sent, so it holds the new URL
		// whatever the save result.
		owner.album.setCoverUrl(owner.selectedPhoto.getOriginUrl());
		// The listener is attached before the request so that the result reaches saveListener.
		owner.saveReceiver.setListener(owner.saveListener);
		AlbumService.updateAlbum(owner, AccountHelper.getCurrentUser(owner),
				owner.saveReceiver, owner.album);
	}
}
