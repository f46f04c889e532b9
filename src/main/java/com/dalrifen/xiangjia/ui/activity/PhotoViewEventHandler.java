/*
 * Receives action Bundles from the photo viewer and updates the viewer activity according to the
 * integer stored under "action_event". Action 0 hides the bars and sets the size label. Action 2
 * updates the position counter. Every other action, including 1 and 3, changes nothing.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.util.Logger;

////////////////////////////////////////////////////////////////////////////////
// PhotoViewEventHandler
////////////////////////////////////////////////////////////////////////////////

class PhotoViewEventHandler implements PhotoViewListener{

    final PhotoViewActivity activity;

    PhotoViewEventHandler(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(Bundle data) {
        int action = data.getInt("action_event");
        Logger.info("PhotoViewActivity", "action_event:" + action);
        switch (action) {
        case 0:{
        	activity.hideBars();
            String imgsize = data.getString("size");
            Logger.info("PhotoViewActivity", "size:" + imgsize);
            updateSizeLabel(imgsize);
        	break;
        }
        case 1:{
        	break;
        }
        case 2:{
            // Missing keys keep the current values, and the index is zero-based, so index 4 with a
            // count of 12 shows "5/12".
            activity.currentIndex = data.getInt("current_index", activity.currentIndex);
            activity.totalCount = data.getInt("count", activity.totalCount);
            activity.indexText.setText((activity.currentIndex+1)+"/"+activity.totalCount);
        	break;
        }
        case 3:{
            boolean loadState = data.getBoolean("data_on_loaded", false);
        	break;
        }
        }    
    }

    private void updateSizeLabel(String imgsize) {
        // Only the exact string "largen" hides the size view; any other value, null included,
        // shows it.
        if ("largen".equals(imgsize)) {
            activity.sizeView.setVisibility(View.GONE);
        } else {
            activity.sizeView.setVisibility(View.VISIBLE);
        }
    }
    
}
