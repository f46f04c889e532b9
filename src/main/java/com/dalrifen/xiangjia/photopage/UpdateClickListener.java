package com.dalrifen.xiangjia.photopage;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {
    final PhotoPage owner;

    UpdateClickListener(PhotoPage photoPage) {
        owner = photoPage;
    }

    @Override
    public void onClick(View view) {
        // Starts uploading the owner's selected items.
        owner.startUploadSelected();
    }
}
