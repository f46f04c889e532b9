/*
 * Handles the submit button: with no photo selected it shows a no-selection toast and returns, and
 * otherwise it asks the activity to show its delete confirmation.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.util.ToastUtil;

////////////////////////////////////////////////////////////////////////////////
// SubmitClickListener
////////////////////////////////////////////////////////////////////////////////

class SubmitClickListener implements View.OnClickListener {

    final PhotoManagerActivity activity;

    SubmitClickListener(PhotoManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Nothing selected: tell the user instead of submitting.
        if (activity.selectedPhotos.size() == 0) {
            ToastUtil.getInstance().show(R.string.no_selection);
            return;
        }
        // One or more selected photos reach the confirmation; nothing is deleted in this method.
        activity.showDeleteConfirm();

    }
}
