/*
 * Applies scroll and load updates, sent as Bundle keys, to ShareAlbumActivity's title, toolbar,
 * bottom bar and photo count.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.view.View;

class ShareAlbumResultListener implements ShareResultListener {

	final ShareAlbumActivity owner;

	ShareAlbumResultListener(ShareAlbumActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Bundle data) {
		if (data == null) {
			return;
		}
		if (data.containsKey("data_scroll_yaxis")) {
			int scrollY = data.getInt("data_scroll_yaxis", 0);
			owner.updateTitleAlpha(scrollY);
		}
		if (data.containsKey("data_on_loaded")) {
			boolean loadState = data
					.getBoolean("data_on_loaded");
			owner.setToolbarVisible(loadState);
		}
		// Only the first matching key in this chain acts. For example, a bundle holding both
		// view_down_scroll and photo_total_count hides the bar and leaves the count unchanged. The
		// two checks above run independently of this chain.
		if (data.containsKey("view_down_scroll")) {
			owner.bottomBar.setVisibility(View.GONE);
		} else if (data.containsKey("view_scroll_bottom")) {
			owner.bottomBar.setVisibility(View.VISIBLE);
		} else if (data.containsKey("view_up_scroll")) {
			owner.bottomBar.setVisibility(View.VISIBLE);
		} else if (data.containsKey("photo_total_count")) {
			int totalCount = data.getInt("photo_total_count");
			owner.updatePhotoCount(totalCount);
		}
	}

}
