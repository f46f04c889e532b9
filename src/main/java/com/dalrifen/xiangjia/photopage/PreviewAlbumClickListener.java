/*
 * Click handler that logs an info line and then asks the owning PhotoPage to preview its selected
 * items.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

import com.dalrifen.xiangjia.util.Logger;

class PreviewAlbumClickListener implements View.OnClickListener {
    final PhotoPage owner;

    PreviewAlbumClickListener(PhotoPage photoPage) {
        owner = photoPage;
    }

    @Override
    public void onClick(View view) {
        Logger.info("Photo", "PreviewAlbum");
        owner.previewSelected();
    }
}
