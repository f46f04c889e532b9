/*
 * Connects CoverPickerFragment to AlbumPhotosLoader. It builds the loader for the fragment's album
 * and, when loading ends, copies the photos into the fragment, marks it loaded and asks it to
 * refresh and show its content.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.model.Photo;

import java.util.ArrayList;
import java.util.Iterator;

class AlbumPhotosLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks {

	final CoverPickerFragment owner;

	AlbumPhotosLoaderCallbacks(CoverPickerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		onPhotosLoaded(loader, (ArrayList) data);
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader(int i, Bundle bundle) {
		// The id and bundle are ignored, so every loader made here reads the owner's activity and
		// album at the time of the call.
		return new AlbumPhotosLoader(owner.getActivity(), owner.album);
	}

	public void onPhotosLoaded(android.support.v4.content.Loader loader, ArrayList photos) {
		// Clearing first makes a reload replace the contents instead of appending to them. The
		// owner's list object itself stays the same.
		owner.photos.clear();
		for (Iterator photo = photos.iterator(); photo.hasNext();) {
			Photo obj = (Photo) photo.next();
			owner.photos.add(obj);
		}
		owner.loaded = true;
		owner.scheduleRefresh();
		owner.showContent();
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader arg0) {

	}

}
