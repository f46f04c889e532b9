/*
 * Connects a MembersByAlbumLoader to an AlbumListFragment. onCreateLoader builds the loader from
 * the fragment's albums, and onLoadFinished casts the result to a HashMap and puts it into the
 * fragment's memberMap before a redraw. Reset does nothing.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Loader callbacks that build the member map for the fragment's current album list.
 */
class MemberMapLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks {
    final AlbumListFragment fragment;

    MemberMapLoaderCallbacks(AlbumListFragment albumListFragment) {
        this.fragment = albumListFragment;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        // The loader result is assumed to be a HashMap; any other type makes this cast fail.
        onMemberMapLoaded(loader, (HashMap) data);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
    }

    /**
     * Replaces the map rather than merging it, so albums missing from the new result lose their
     * members. The list is then redrawn.
     */
    public void onMemberMapLoaded(android.support.v4.content.Loader loader, HashMap data) {
        this.fragment.memberMap.clear();
        this.fragment.memberMap.putAll(data);
        this.fragment.notifyDataChanged();
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int i, Bundle bundle) {
        // The loader receives the albums list held when it is created; a new list needs the loader
        // to be created again.
        return new MembersByAlbumLoader(this.fragment.getActivity(), this.fragment.albums);
    }
}
