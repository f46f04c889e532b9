/*
 * Keeps the photo manager activity's selection, a map from photo id to photo, in step with grid
 * taps and select-all. Each change also sets the submit button text: the add text while fewer than
 * selectionLimit photos are chosen, and the active text otherwise. It then asks the activity to
 * refresh its selection UI.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Photo;

import java.util.ArrayList;

////////////////////////////////////////////////////////////////////////////////
// PhotoManagerCallback
////////////////////////////////////////////////////////////////////////////////

class PhotoManagerCallback implements PhotoSelectionListener {

    final PhotoManagerActivity activity;

    PhotoManagerCallback(PhotoManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void toggleSelection(Bundle imageData, int limit) {
        // A null Bundle, or one without the photo key, changes no selection, but the limit and
        // button text below are still updated.
        if (imageData != null && imageData.containsKey("data_uriimage")) {
            Photo image = imageData.getParcelable("data_uriimage");
            // Membership is by photo id, so tapping the same photo twice removes it again.
            if (activity.selectedPhotos.containsKey(image.getId())) {
                // Checked! so uncheck it
                activity.selectedPhotos.remove(Long.valueOf(image.getId()));
            } else {
                activity.selectedPhotos.put(image.getId(), image);
            }
            
        }
        activity.selectionLimit = limit;
        // E.g. with a limit of 9, eight selected photos show the add text and nine show the active
        // text.
        if(activity.selectedPhotos.size()<activity.selectionLimit){
        	activity.submitButton.setText(activity.getString(R.string.sumbmit_add));
        }else{
        	activity.submitButton.setText(activity.getString(R.string.sumbmit_active));
        }
        activity.updateSelectionUi();
    }

    @Override
    public boolean isSelected(Bundle imageData) {
        if (imageData != null && imageData.containsKey("data_uriimage")) {
            Photo image = imageData.getParcelable("data_uriimage");
            if (activity.selectedPhotos.containsKey(image.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showSelectionBar() {
        activity.updateSelectionUi();
        activity.bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelection(ArrayList photos) {
        // First cleared the previous selections
        activity.selectedPhotos.clear();
        // Then set the new ones; index 0 is the header item
        if (photos != null && photos.size()>0) {
            // Starts at 1 to skip the header slot, so a list of 10 selects 9 photos and sets the
            // limit to 9.
            for (int i = 1, n = photos.size(); i < n; i++) {
                Photo image = (Photo) photos.get(i);
                activity.selectedPhotos.put(image.getId(), image);
            }
            activity.submitButton.setText(activity.getString(R.string.sumbmit_active));
            activity.selectionLimit = photos.size() - 1;
        }else{
        	// A null or empty list leaves the selection cleared and the limit unchanged.
        	activity.submitButton.setText(activity.getString(R.string.sumbmit_add));
        }
        activity.updateSelectionUi();
    }




 }
