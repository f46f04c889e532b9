/*
 * Handles the show-original button on PhotoPage for the current ProcessedImage. It points
 * photoDetails at the image's source and copies the browser's filter, brightness, contrast and
 * saturation into both photoDetails and the image. It then marks the image edited, switches its
 * display path to the local file, resets its state, persists it and asks the PhotoDataAdapter to
 * refresh. A toast follows only while the network is connected.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.ProcessedImage;
import com.dalrifen.xiangjia.data.PhotoDataAdapter;
import com.dalrifen.xiangjia.util.NetworkUtil;
import com.dalrifen.xiangjia.util.ToastUtil;

class ShowOriginalClickListener implements View.OnClickListener {
    final PhotoPage owner;

    ShowOriginalClickListener(PhotoPage photoPage) {
        owner = photoPage;
    }

    @Override
    public void onClick(View view) {
        MediaItem mediaitem = owner.dataAdapter.getCurrentItem();
        // Acts only on a ProcessedImage shown through a PhotoDataAdapter. A null item or any other
        // type is ignored.
        if (mediaitem != null && (mediaitem instanceof ProcessedImage) && (owner.dataAdapter instanceof PhotoDataAdapter)) {
            ProcessedImage image = (ProcessedImage) mediaitem;
            // The source is set before the values are copied, so photoDetails describes this image
            // when the values arrive.
            owner.photoDetails.setSource(image.getSourcePath());
            // Copies the current filter settings into both photoDetails and the image, so the two
            // always hold the same values.
            image.filter = owner.photoDetails.filter = owner.browserView.getDetails().filter;
            image.brightness = owner.photoDetails.brightness = owner.browserView.getDetails().brightness;
            image.contrast = owner.photoDetails.contrast = owner.browserView.getDetails().contrast;
            image.saturation = owner.photoDetails.saturation = owner.browserView.getDetails().saturation;
            // Marks the image as edited, shows it from its local file and resets its state to 0.
            // It is persisted before the adapter refresh.
            image.edited = true;
            image.setDisplayPath(image.getLocalPath());
            image.setState(0);
            image.persist();
            ((PhotoDataAdapter) owner.dataAdapter).refresh();
            // The toast appears only while the network is connected.
            if (NetworkUtil.isConnected(owner.galleryActivity)) {
                ToastUtil.getInstance().show(2131427529);
            }
        }
    }
}
