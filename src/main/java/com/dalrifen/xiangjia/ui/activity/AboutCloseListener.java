/*
 * Finishes AboutActivity when the view this listener is attached to is clicked.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
