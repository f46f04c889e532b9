/*
 * Click handler for the photo manager's back control; it hands the click to the activity and keeps
 * no state of its own.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

////////////////////////////////////////////////////////////////////////////////
// PhotoManagerBackListener
////////////////////////////////////////////////////////////////////////////////

class PhotoManagerBackListener implements View.OnClickListener {

    /**
     * The activity whose back handling this click triggers.
     */
    final PhotoManagerActivity activity;

    PhotoManagerBackListener(PhotoManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Goes through onBackPressed, so any override in the activity applies to this click too.
     */
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
