/*
 * Handler that maps message codes to bottom bar changes on the given looper's thread: 0 shows the
 * bar, 1 hides it, and other codes are ignored.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ShareAlbumHandler extends Handler {

	final ShareAlbumActivity owner;

	ShareAlbumHandler(ShareAlbumActivity owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		int i = message.what;
		switch (i) {
		case 0:
			owner.showBottomBar();
			return;
		case 1:
			owner.hideBottomBar();
			break;
		default:
			break;
		}
	}

}
