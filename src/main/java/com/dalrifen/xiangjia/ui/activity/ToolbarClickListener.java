/*
 * Click handler that ignores the clicked view and asks the photo viewer's fragment to download the
 * photo currently shown.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

    class ToolbarClickListener implements View.OnClickListener {

    	final PhotoViewActivity activity;

    	ToolbarClickListener(PhotoViewActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void onClick(View v) {
    		activity.photoFragment.downloadCurrentPhoto();
    	}

    }
