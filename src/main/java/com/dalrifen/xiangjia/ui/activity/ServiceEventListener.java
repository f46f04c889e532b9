/*
 * Handles service results for the grid fragment. Code 0 marks that a refresh is needed and
 * restarts the photo loader, and any other code goes to the shared error handler with the
 * fragment's activity.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.ErrorHandler;

////////////////////////////////////////////////////////////////////////////////
// ServiceEventListener
////////////////////////////////////////////////////////////////////////////////

class ServiceEventListener implements ResultListener {

    final PhotoGridFragment fragment;

    ServiceEventListener(PhotoGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int resultCode, Bundle data) {
        switch (resultCode) {
        case 0: {
            fragment.needsRefresh = true;
            fragment.reloadPhotos();
            break;
        }
        default: {
            ErrorHandler.handle(fragment.getActivity(), resultCode);
            break;
        }
        }
    }
}
