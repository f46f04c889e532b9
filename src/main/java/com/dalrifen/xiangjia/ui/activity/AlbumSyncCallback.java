/*
 * Reacts to a sync result for AlbumListFragment. Code 0 reloads the lists from the database. Any
 * other code is logged and passed, with the fragment's activity, to ErrorHandler.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.ErrorHandler;
import com.dalrifen.xiangjia.util.Logger;

class AlbumSyncCallback implements ResultListener {

    final AlbumListFragment fragment;

    AlbumSyncCallback(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 0:
                fragment.loadFromDatabase();
                break;
            default:
            	Logger.error(AlbumListFragment.TAG, "error1");
                // getActivity() returns null once the fragment is detached, and ErrorHandler then
                // receives that null.
                ErrorHandler.handle(fragment.getActivity(), resultCode);
                break;
        }
    }
}
