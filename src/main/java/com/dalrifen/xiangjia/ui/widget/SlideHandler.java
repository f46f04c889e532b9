/*
 * Handler for slide show messages: what 1 shows the next photo and what 2 restarts the show from
 * the first photo. Both are ignored unless the slide view is running.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.os.Handler;
import android.os.Message;

class SlideHandler extends Handler {
	final ImageSlideView slideView;
	
	SlideHandler(ImageSlideView sv) {
		this.slideView = sv;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 1:
				if(slideView.running) {
	        		slideView.showNextPhoto();
	        	}
	        	break;
	        case 2:
	        	if(slideView.running) {
	        		// The index is reset before startSlideShow so the restart begins at index 0.
	        		slideView.currentIndex = 0;
	        		slideView.startSlideShow();
	        	}
	        	break;
	        default:
	        	break;
		}
	}
}
