package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

////////////////////////////////////////////////////////////////////////////////
// BackClickListener2
////////////////////////////////////////////////////////////////////////////////

class BackClickListener2 implements View.OnClickListener {

    final PhotoManagerActivity activity;

    BackClickListener2(PhotoManagerActivity activity) {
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
