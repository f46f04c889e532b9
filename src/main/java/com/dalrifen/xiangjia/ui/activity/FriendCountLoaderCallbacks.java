/*
 * Loads the current user's friend count with UserCountLoader for AlbumListFragment's loader id 4.
 * When the load finishes, it stores the count, marks it loaded, redraws the list and forwards the
 * count to the data listener.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalrifen.xiangjia.loader.UserCountLoader;
import com.dalrifen.xiangjia.util.Logger;

class FriendCountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Integer> {

    final AlbumListFragment fragment;

    FriendCountLoaderCallbacks(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new UserCountLoader(fragment.getActivity(), AlbumListFragment.currentUser);
    }

    @Override
    public void onLoadFinished(Loader loader,Integer data) {
        Logger.debug(AlbumListFragment.TAG, "mFriendLoader.onLoadFinished()");
        // Assigning to the int field unboxes the Integer, so data must not be null here.
        fragment.friendCount = data;
        fragment.friendsLoaded = true;
        fragment.notifyDataChanged();
        
    	// Uses the same key that onResume uses, so the host gets the count both when it loads and
    	// on resume.
    	if(fragment.dataListener!=null){
    		Bundle bundle = new Bundle();
    		bundle.putInt("data_friend_count", fragment.friendCount);
    		fragment.dataListener.onDataChanged(bundle);
    	}
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Do nothing
    }
}
