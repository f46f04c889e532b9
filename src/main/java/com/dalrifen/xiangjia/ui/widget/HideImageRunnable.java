/*
 * Runnable that hides the ImageView held in the upload view's viewRef, if the reference is set and
 * still gives a view.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.view.View;
import android.widget.ImageView;

class HideImageRunnable implements Runnable {
	final ImageViewForUpload uploadView;
	
	HideImageRunnable(ImageViewForUpload v) {
		this.uploadView = v;
	}
	
	@Override
    public void run(){
    	if(uploadView.viewRef != null) {
    		ImageView view = (ImageView) uploadView.viewRef.get();
    		if(view != null) {
    			view.setVisibility(View.GONE);
    		}
    	}
    }
}
