/*
 * Handles a tap on a grid thumbnail once its click animation ends. It wraps the photo in a Bundle
 * under the key the selection listener reads, toggles the photo's selection, then repaints that
 * cell's tick.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.ui.widget.AnimatedClickListener;

////////////////////////////////////////////////////////////////////////////////
// PhotoClickListener
////////////////////////////////////////////////////////////////////////////////

class PhotoClickListener extends AnimatedClickListener {

    final PhotoGridFragment fragment;
    private final Photo photo;
	private final PhotoViewHolder holder;

    PhotoClickListener(PhotoGridFragment fragment, Photo photo, PhotoViewHolder holder) {
        this.fragment = fragment;
        this.photo = photo;
        this.holder=holder;
    }

    @Override
    public void onClickAfterAnimation(View view) {
        Bundle imageData = new Bundle();
        imageData.putParcelable("data_uriimage", photo);
		// The limit is the item count minus the header at position 0, e.g. 10 items give a limit
		// of 9.
		fragment.listener.toggleSelection(imageData, fragment.photos.size()-1);
		fragment.updateSelectionBackground(imageData, holder.selectView);
    }

}
