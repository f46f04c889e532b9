package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Loader callbacks that build the member map for the fragment's current album list.
 */
class AlbumLoaderCallbacks implements android.support.v4.app.at {
    final AlbumListFragment fragment;

    AlbumLoaderCallbacks(AlbumListFragment albumListFragment) {
        this.fragment = albumListFragment;
    }

    @Override
    public void a(android.support.v4.a.m loader, Object data) {
        onMemberMapLoaded(loader, (HashMap) data);
    }

    @Override
    public void a(android.support.v4.a.m loader) {
    }

    /**
     * Replaces the map rather than merging it, so albums missing from the new result lose their
     * members. The list is then redrawn.
     */
    public void onMemberMapLoaded(android.support.v4.a.m loader, HashMap data) {
        this.fragment.albumMembers.clear();
        this.fragment.albumMembers.putAll(data);
        this.fragment.refreshList();
    }

    @Override
    public android.support.v4.a.m a(int i, Bundle bundle) {
        return new AlbumLoader(this.fragment.getActivity(), this.fragment.albums);
    }
}
