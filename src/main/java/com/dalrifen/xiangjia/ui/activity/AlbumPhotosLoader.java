/*
 * Loads an album's photos on a background thread through a PhotoManagerMediaSet and keeps the last
 * list in cachedPhotos, so a restart can deliver it at once. onStartLoading, deliverResult and
 * onReset share that field, and each list that is replaced or dropped goes through releasePhotos.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;

import com.dalrifen.xiangjia.data.PhotoManagerMediaSet;
import com.dalrifen.xiangjia.model.Album;

import java.util.ArrayList;

class AlbumPhotosLoader extends android.support.v4.content.AsyncTaskLoader {

	private Album album;
	private ArrayList cachedPhotos;
	private PhotoManagerMediaSet mediaSet;

	@Override
	public void deliverResult(Object data) {
		// The cast selects the ArrayList overload below. Without it, this call would resolve to
		// this same method again.
		deliverResult((ArrayList) data);
	}

	@Override
	public Object loadInBackground() {
		return loadPhotos();
	}
	
	public AlbumPhotosLoader(Context context, Album album) {
		super(context);
		this.album = album;
		mediaSet = new PhotoManagerMediaSet(this.album, 0);
	}

	
	public ArrayList loadPhotos() {
		return mediaSet.getPhotos();
	}

	/**
	 * A cached list is delivered at once. A fresh load runs only when takeContentChanged() is true or nothing is
	 * cached.
	 */
	@Override
	protected void onStartLoading() {
		if (cachedPhotos != null) {
			deliverResult(cachedPhotos);
		}
		if (takeContentChanged() || cachedPhotos == null) {
			forceLoad();
		}
	}

	@Override
	protected void onReset() {
		onStopLoading();
		if (cachedPhotos != null) {
			releasePhotos(cachedPhotos);
			cachedPhotos = null;
		}
	}

	public void deliverResult(ArrayList photos) {
		if (isReset() && photos != null) {
			releasePhotos(photos);
		}
		// The old list is released only after the new one is stored and delivered, so observers
		// are never handed a list that was already released.
		ArrayList oldPhotos = cachedPhotos;
		cachedPhotos = photos;
		if (isStarted()) {
			super.deliverResult(photos);
		}
		if (oldPhotos != null) {
			releasePhotos(oldPhotos);
		}
	}

	protected void releasePhotos(ArrayList photos) {
		
	}

}
