/*
 * Handles a service result for the cover picker: success sets shouldReload and restarts loader 1
 * through reloadPhotos, and any other code is passed with the activity to ErrorHandler.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.ErrorHandler;

/**
 * On success, shouldReload is set before reloadPhotos runs. Any other code goes to ErrorHandler.
 */
class CoverPickerServiceCallback implements ResultListener {

	final CoverPickerFragment owner;

	CoverPickerServiceCallback(CoverPickerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int code, Bundle data) {
		switch (code) {
		case 0:
			// The flag is set first, so it is already true when the reload starts.
			owner.shouldReload = true;
			owner.reloadPhotos();
			break;
		default:
			ErrorHandler.showError(owner.getActivity(), code);
			break;
		}
	}
}
