package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

////////////////////////////////////////////////////////////////////////////////
// SelectAllClickListener
////////////////////////////////////////////////////////////////////////////////

class SelectAllClickListener implements View.OnClickListener {

    final PhotoManagerActivity activity;

    SelectAllClickListener(PhotoManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This acts as a toggle. Below the limit it selects every photo; at or above the limit it
        // clears them. With a limit of 0, the empty check alone still triggers select-all.
        if (activity.selectedPhotos.size() == 0 || activity.selectedPhotos.size() < activity.selectionLimit)
            // Either nothing has been selected or some
            // selected but not all.
            activity.photoFragment.selectAll(true);
        else
            // All have been selected.
            activity.photoFragment.selectAll(false);
    }
}
