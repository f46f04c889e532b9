/*
 * Receives the friend list refresh result and pairs with AlbumResultListener. On success it marks
 * friends loaded, and the database reload may follow. On failure it shows the content and reports
 * the error through ErrorHandler. Unlike the album result, it does not post the delayed end of the
 * list's refresh state.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.ErrorHandler;
import com.dalrifen.xiangjia.util.Logger;

class FriendResultListener implements ResultListener {
    final AlbumListFragment fragment;

    FriendResultListener(AlbumListFragment albumListFragment) {
        this.fragment = albumListFragment;
    }

    @Override
    public void onResult(int iResultCode, Bundle bundle) {
        Logger.debug(AlbumListFragment.TAG, "mFriendHandler.onReceiveResult()");
        switch (iResultCode) {
            // Code 0 counts as success. loadFromDatabase runs only once AlbumResultListener has also
            // set albumsLoaded; any other code fails the load.
            case 0:
                this.fragment.friendsLoaded = true;
                if (this.fragment.friendsLoaded && this.fragment.albumsLoaded) {
                    this.fragment.loadFromDatabase();
                    return;
                }
                return;
            default:
                this.fragment.showContent();
                Logger.e(AlbumListFragment.TAG, "error2");
                ErrorHandler.showError(this.fragment.getActivity(), iResultCode);
                return;
        }
    }
}
