/*
 * Touch listener for the member grid: a touch while action mode is on turns action mode off and
 * consumes the event, otherwise it returns false so the touch passes on.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class ActionModeTouchListener implements View.OnTouchListener {
	final AlbumDetailFragment fragment;

	ActionModeTouchListener(AlbumDetailFragment paramAlbumDetailFragment) {
		this.fragment = paramAlbumDetailFragment;
	}

	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		boolean bool = false;
		if (this.fragment.actionMode) {
			this.fragment.setActionMode(false);
			bool = true;
		}
		return bool;
	}
}
