/*
 * Connects the grid fragment to a PhotoLoader for its album. The loaded photos are copied into the
 * fragment's shared list, and the fragment is then marked loaded, a refresh is posted and the
 * selection bar is shown.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalrifen.xiangjia.model.Photo;

import java.util.ArrayList;

////////////////////////////////////////////////////////////////////////////////
// PhotoLoaderCallbacks
////////////////////////////////////////////////////////////////////////////////

class PhotoLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	final PhotoGridFragment fragment;

	PhotoLoaderCallbacks(PhotoGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onPhotosLoaded(loader, (ArrayList) data);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new PhotoLoader(fragment.getActivity(), fragment.album);
	}

	public void onPhotosLoaded(Loader loader, ArrayList photos) {
		// Clears first so that a reload replaces the list instead of adding to it; the copy keeps
		// the loader's order, header slot included.
		fragment.photos.clear();
		for (Photo photo : (ArrayList<Photo>) photos) {
			fragment.photos.add(photo);
		}
		fragment.loaded = true;
		fragment.scheduleRefresh();
		fragment.onSelectionReady();
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

}
