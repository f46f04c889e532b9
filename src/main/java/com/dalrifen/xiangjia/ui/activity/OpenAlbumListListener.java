/*
 * Opens AlbumListActivity and finishes the owner, so going back does not return to the share
 * screen.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.view.View;

class OpenAlbumListListener implements View.OnClickListener {

	final ShareAlbumActivity owner;

	OpenAlbumListListener(ShareAlbumActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.startActivity(new Intent(owner, AlbumListActivity.class));
		owner.finish();
	}

}
