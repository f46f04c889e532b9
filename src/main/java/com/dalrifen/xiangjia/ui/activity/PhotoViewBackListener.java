/*
 * Click handler that makes a view act like the back button by calling the photo viewer's
 * onBackPressed.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

/**
 * 返回点击监听 
 *
 */
        class PhotoViewBackListener implements View.OnClickListener {

			final PhotoViewActivity activity;

			PhotoViewBackListener(PhotoViewActivity activity) {
				this.activity = activity;
			}
        	
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
        }
