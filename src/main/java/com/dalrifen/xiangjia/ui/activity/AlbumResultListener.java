/*
 * Receives the album list refresh result. Code 0 stores the refresh time on the current user,
 * persists the user and marks albums loaded. It then reloads from the database once friends are
 * also loaded, and refreshes the keep-alive notification. Any other code shows the content and an
 * error. In both cases the list's refresh state ends after a 500 ms delay.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.notify.KeepAliveNotifyService;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.ErrorHandler;
import com.dalrifen.xiangjia.util.Logger;

class AlbumResultListener implements ResultListener {
    final AlbumListFragment fragment;

    AlbumResultListener(AlbumListFragment albumListFragment) {
        this.fragment = albumListFragment;
    }

    @Override
    public void onResult(int iResultCode, Bundle bundle) {
        Logger.debug(AlbumListFragment.TAG, "mAlbumHandler.onReceiveResult()");
        switch (iResultCode) {
            case 0:
                AlbumListFragment.currentUser.setLastRefreshTime(bundle.getLong("RESULT_DATA_ALBUM_LIST_REFRESH_TIME"));
                AccountHelper.writeUser(GalleryAppImpl.getAppContext(), AlbumListFragment.currentUser);
                this.fragment.albumsLoaded = true;
                // Friends and albums arrive separately, and whichever result lands second triggers
                // loadFromDatabase.
                if (this.fragment.friendsLoaded && this.fragment.albumsLoaded) {
                    this.fragment.loadFromDatabase();
                }
                KeepAliveNotifyService.refresh();
                break;
            default:
                this.fragment.showContent();
                Logger.e(AlbumListFragment.TAG, "error3");
                ErrorHandler.showError(this.fragment.getActivity(), iResultCode);
                break;
        }
        // The delayed end is skipped when the fragment has no recyclerView.
        if (this.fragment.recyclerView != null) {
            this.fragment.recyclerView.postDelayed(new AlbumRefreshRunnable(this), 500L);
        }
    }
}
