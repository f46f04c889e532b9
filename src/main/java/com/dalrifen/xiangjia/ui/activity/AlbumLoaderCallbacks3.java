package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.model.Album;

class AlbumLoaderCallbacks3 implements android.support.v4.app.at
{
	final AlbumDetailFragment fragment;

	AlbumLoaderCallbacks3(AlbumDetailFragment paramAlbumDetailFragment) {
		this.fragment = paramAlbumDetailFragment;
	}

	@Override
	public void a(android.support.v4.a.m paramm, Object album) {
		onAlbumLoaded(paramm, (Album) album);
	}

	@Override
	public android.support.v4.a.m a(int paramInt, Bundle paramBundle) {
		// Looked up by the static remote id set in onAttach.
		return new com.dalrifen.xiangjia.data.loader.AlbumLoader(this.fragment.getActivity(),
				AlbumDetailFragment.currentUser, AlbumDetailFragment.albumRemoteId);
	}

	@Override
	public void a(android.support.v4.a.m paramm) {
	}

	public void onAlbumLoaded(android.support.v4.a.m paramm, Album album) {
		// A null album closes the activity; otherwise the loaded album replaces the fragment's
		// copy and the adapter is refreshed.
		if (album != null) {
			this.fragment.album = album;
			this.fragment.photoAdapter.refresh();
		} else {
			this.fragment.getActivity().finish();
		}
	}
}
