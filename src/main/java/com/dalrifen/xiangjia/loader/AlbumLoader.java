/*
 * Loads one album for a user in the background each time the loader starts. The user is refreshed,
 * the album is looked up by remote id, and its upload photo count is filled in from the
 * album-photo repository. Results pass through deliverResult, which casts them to Album and drops
 * them unless the loader is started.
 */
package com.dalrifen.xiangjia.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalrifen.xiangjia.data.repository.dao.DaoFactory;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;

/**
 * 相册加载
 */
public class AlbumLoader extends AsyncTaskLoader {
	private String albumId;
	private User user;

	public AlbumLoader(Context context, User user, String albumId) {
		super(context);
		this.user = user;
		this.albumId = albumId;
	}

	@Override
	protected void onReset() {
		onStopLoading();
	}

	@Override
	protected void onStartLoading() {
		// Each start runs a fresh load; no earlier result is kept to hand back.
		forceLoad();
	}

	@Override
	public void deliverResult(Object data) {
		deliverAlbum((Album) data);
	}

	@Override
	public Object loadInBackground() {
		return loadAlbum();
	}

	/**
	 * The album is handed on only while isStarted() holds; otherwise it is dropped.
	 */
	public void deliverAlbum(Album photoAlbum) {
		if (isStarted()) {
			super.deliverResult(photoAlbum);
		}
	}

	public Album loadAlbum() {
		DaoFactory.userDao().refresh(user);
		Album album = DaoFactory.albumDao().findByRemoteId(user, albumId);
		// A missing album is returned as null with no count, and deliverResult's cast of null to
		// Album succeeds.
		if ( album != null ) {
			album.setUploadPhotoCount(DaoFactory.albumPhotoRepository().countByAlbum(album));
		}
		return album;
	}

}
