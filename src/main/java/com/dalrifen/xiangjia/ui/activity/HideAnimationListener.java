/*
 * Animation callback for ShareAlbumActivity that hides its bottom bar once the animation ends;
 * start and repeat do nothing.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets the bottom bar to GONE once its animation has ended.
 */
class HideAnimationListener implements Animation.AnimationListener {

	final ShareAlbumActivity owner;

	HideAnimationListener(ShareAlbumActivity owner) {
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
		// Setting GONE after the end frees the bar's layout space, which the animation alone does
		// not do.
		owner.bottomBar.setVisibility(View.GONE);
	}
}
