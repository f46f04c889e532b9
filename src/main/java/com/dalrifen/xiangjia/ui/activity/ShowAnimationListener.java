/*
 * Listener on the share screen's bottom bar animation; only the end event does anything.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets the bottom bar to VISIBLE once its animation has ended.
 */
class ShowAnimationListener implements Animation.AnimationListener {

	final ShareAlbumActivity owner;

	ShowAnimationListener(ShareAlbumActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// If the animation never ends, the bar's visibility is left as it was.
		owner.bottomBar.setVisibility(View.VISIBLE);
	}
}
