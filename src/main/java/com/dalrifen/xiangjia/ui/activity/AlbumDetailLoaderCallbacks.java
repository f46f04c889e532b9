/*
 * Connects a support LoaderManager to AlbumDetailFragment. onCreateLoader builds an AlbumLoader
 * from the fragment's static currentUser and albumRemoteId, so both must be set before the loader
 * starts. Each result goes to onAlbumLoaded, which writes the album back into the fragment.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.model.Album;

class AlbumDetailLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks
{
	final AlbumDetailFragment fragment;

	AlbumDetailLoaderCallbacks(AlbumDetailFragment paramAlbumDetailFragment) {
		this.fragment = paramAlbumDetailFragment;
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader paramm, Object album) {
		// The raw result is cast to Album, so a result of any other type throws ClassCastException
		// here.
		onAlbumLoaded(paramm, (Album) album);
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader(int paramInt, Bundle paramBundle) {
		// Looked up by the static remote id set in onAttach.
		return new com.dalrifen.xiangjia.loader.AlbumLoader(this.fragment.getActivity(),
				AlbumDetailFragment.currentUser, AlbumDetailFragment.albumRemoteId);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader paramm) {
	}

	public void onAlbumLoaded(android.support.v4.content.Loader paramm, Album album) {
		// A null album closes the activity; otherwise the loaded album replaces the fragment's
		// copy and the adapter is refreshed.
		if (album != null) {
			this.fragment.album = album;
			this.fragment.memberListAdapter.notifyDataSetChanged();
		} else {
			this.fragment.getActivity().finish();
		}
	}
}
