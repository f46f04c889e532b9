/*
 * The loader is built from the fragment's static currentUser. Each result replaces the entries of
 * the fragment's existing photoMap rather than the map itself, so any code holding that map sees
 * the new data.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalrifen.xiangjia.util.Logger;

import java.util.HashMap;

/**
 * Fills photoMap from a PhotosByAlbumLoader for the current user, then refreshes the grid.
 */
class AlbumListPhotoLoaderCallbacks
        implements LoaderManager.LoaderCallbacks<HashMap> {

    final AlbumListFragment fragment;

    AlbumListPhotoLoaderCallbacks(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new PhotosByAlbumLoader(fragment.getActivity(),
                AlbumListFragment.currentUser);
    }

    @Override
    public void onLoadFinished(
            Loader loader,
            HashMap data) {
        Logger.debug(AlbumListFragment.TAG, "mPhotoLoader.onLoadFinished()");
        // Clearing first keeps entries from an earlier load out of the fragment's own map.
        fragment.photoMap.clear();
        fragment.photoMap.putAll(data);
        // photosLoaded is set only once the map holds the new entries; notifyDataChanged then runs
        // with both already in place.
        fragment.photosLoaded = true;
        fragment.notifyDataChanged();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Do nothing
    }
}
