/*
 * Forwards a click on its view to the owning PhotoPage's startUploadSelected, ignoring which view
 * was clicked and keeping no state of its own.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

class UploadSelectedClickListener implements View.OnClickListener {
    final PhotoPage owner;

    UploadSelectedClickListener(PhotoPage photoPage) {
        owner = photoPage;
    }

    @Override
    public void onClick(View view) {
        // Starts uploading the owner's selected items.
        owner.startUploadSelected();
    }
}
