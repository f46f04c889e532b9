package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;

import java.util.List;
import java.util.Map;

public interface AlbumDao extends Repository {
	/**
	 * remoteId is matched for this user; AlbumLoader treats null as not found.
	 */
	public Album findAlbumOf(User user, String remoteId);

	public void setUploadPhotoCount(Album album, int count);

	public void syncAlbum(User user, Album album, List tempLocalIds, List formerLocalIds);

	public void syncAlbums(User user, List albums, Map remoteAlbums, Map localAlbums);

	public List queryAlbumsOf(User user);

	public List listAlbumsOf(User user);
	
}
