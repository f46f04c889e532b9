/*
 * Adapts album events to AlbumMemberLoader: a member change forces the loader to reload, while
 * album and photo changes are ignored.
 */
package com.dalrifen.xiangjia.loader;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.ui.activity.AlbumEventListener;

import java.util.List;

/**
 * 相册成员观察者
 */
class AlbumMemberObserver implements AlbumEventListener {
	final AlbumMemberLoader loader;

	AlbumMemberObserver(AlbumMemberLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onMembersChanged(Album album, int change, List members) {
		// The event arguments are unused; the loader rereads the whole member list.
		loader.forceLoad();
	}
	
	@Override
	public void onAlbumChanged(Album album, int change) {
	}

	@Override
	public void onPhotosChanged(Album album, int count, List remotePhotoIds) {
	}
}
