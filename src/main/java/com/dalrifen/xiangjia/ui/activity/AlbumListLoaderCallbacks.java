/*
 * Runs each album list result through the fragment in a fixed order. The result becomes
 * fragment.albums, albumsLoaded is set, and the fragment is notified before the dataListener hears
 * the count. Only after that is the member map loader restarted, so a member map load is started
 * after every finished album load.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalrifen.xiangjia.util.AlbumComparator;
import com.dalrifen.xiangjia.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts the loaded albums with AlbumComparator and publishes the album count. It then asks for id
 * 2 with memberMapLoaderCallbacks.
 */
class AlbumListLoaderCallbacks implements LoaderManager.LoaderCallbacks<List> {

    final AlbumListFragment fragment;

    AlbumListLoaderCallbacks(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Each call builds a new AlbumListLoader bound to the fragment's activity; the id and args
        // are not used.
        return new AlbumListLoader(fragment.getActivity());
    }

    @Override
    public void onLoadFinished(
            Loader loader,
            List data) {
        Logger.debug(AlbumListFragment.TAG, "mAlbumLoader.onLoadFinished()");
        // With null data the list is emptied, and the count sent is 0.
        fragment.albums = new ArrayList();
        if( data!=null )
        {
        	// The loader's own list is sorted in place and stored, not copied.
        	fragment.albums = sortAlbums(data);
        }
       
        fragment.albumsLoaded = true;
        fragment.notifyDataChanged();
        
    	// Without a dataListener no count is sent, but the member map loader below is still
    	// restarted.
    	if(fragment.dataListener!=null){
    		Bundle bundle = new Bundle();
    		bundle.putInt("data_album_count", fragment.albums.size());
    		fragment.dataListener.onDataChanged(bundle);
    	}
        // The member map has id 2 of its own; id 4 is the friend count of loadFromDatabase.
        fragment.getLoaderManager().restartLoader(
                2, null,
                fragment.memberMapLoaderCallbacks);
    }
    /**
     * Sorts in place and returns the same list object. The order is whatever AlbumComparator
     * defines, so changing that comparator reorders the list shown.
     */
    private List sortAlbums(List albums2) {
		
    	
    	Collections.sort(albums2,new AlbumComparator());
    	
		return albums2;
	}

	@Override
    public void onLoaderReset(Loader loader) {
        // Do nothing
    }
}
