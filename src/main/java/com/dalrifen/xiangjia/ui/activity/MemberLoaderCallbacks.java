/*
 * Loader callbacks for the album's members. The loader is created with the fragment's album, and
 * each result replaces the contents of the static AlbumPhotosFragment.members list. The callback
 * then sets membersLoaded and posts the fragment's refresh.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

class MemberLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	final AlbumPhotosFragment fragment;

	MemberLoaderCallbacks(AlbumPhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadFinished(Loader loader, Object members) {
		handleMembers((Loader)loader, (List)members);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new AlbumsLoader(fragment.getActivity(), fragment.album);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	/**
	 * The static list is recreated if onDestroy has nulled it, then cleared; a null result leaves
	 * it empty.
	 */
	public void handleMembers(Loader loader, List members) {
		if (AlbumPhotosFragment.members == null) {
			AlbumPhotosFragment.members = new ArrayList();
		}
		AlbumPhotosFragment.members.clear();
		if(members != null){
			AlbumPhotosFragment.members.addAll(members);
		}
		
		fragment.membersLoaded = true;
		fragment.postRefresh();
	}
}
