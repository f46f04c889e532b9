/*
 * Image loading callback for one slide. A failure restarts the slide show. A completed load
 * cancels pending restart messages, shows the bitmap and advances the view, then schedules the
 * next slide.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SlideImageLoadingListener implements ImageLoadingListener {
	private final ImageView imageView;
	final ImageSlideView slideView;
	
	SlideImageLoadingListener(ImageSlideView sv, ImageView iv) {
		this.slideView = sv;
		this.imageView = iv;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    	slideView.startSlideShow();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Removing queued what-2 messages stops SlideHandler from restarting at index 0 after a
		// successful load.
		slideView.handler.removeMessages(2);
    	if(imageView != null) {
    		imageView.setImageBitmap(loadedImage);
    		slideView.showNext();
    	}
    	// Runs even when no image view was given, so the show keeps going.
    	slideView.scheduleNextSlide();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {}
};
