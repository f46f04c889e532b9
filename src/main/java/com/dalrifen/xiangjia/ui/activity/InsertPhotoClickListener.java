/*
 * Opens InsertPhotoActivity on click, after logging an event.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.media.MediaPathProvider;

class InsertPhotoClickListener implements View.OnClickListener {

	final ShareAlbumActivity owner;

	InsertPhotoClickListener(ShareAlbumActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View it) {
		EventLogger.logEventId(380012);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putString("media-path",
				MediaPathProvider.getMediaPath());
		bundle.putInt("open-action", 1);
		bundle.putParcelable("album_obj", owner.album);
		bundle.putSerializable("album_menber", AlbumPhotosFragment.getMembers());
		intent.putExtras(bundle);
		intent.setClass(owner, InsertPhotoActivity.class);
		owner.startActivity(intent);
	}

}
