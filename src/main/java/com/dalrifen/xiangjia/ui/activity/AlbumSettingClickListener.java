/*
 * Opens AlbumSettingActivityNew for the owner's current album when clicked, and logs an event
 * first.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class AlbumSettingClickListener implements View.OnClickListener {

	final ShareAlbumActivity owner;

	AlbumSettingClickListener(ShareAlbumActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View it) {
		Intent intent;
		// With no album loaded, the click does nothing: no event is logged and no screen opens.
		if (owner.album == null)
			return;
		EventLogger.logEventId(380015);
		 intent = new Intent(owner,
					AlbumSettingActivityNew.class);
		 intent.putExtra(AlbumSettingActivityNew.extraAlbumKey, owner.album);
		owner.startActivity(intent);
	}

}
