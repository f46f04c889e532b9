/*
 * Album data-access contract layered on Repository's get, link, save and remove: lookups by owner
 * and remote id, bulk inserts and per-user queries. AlbumLoader calls findByRemoteId with a
 * freshly refreshed user.
 */
package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;

import java.util.List;
import java.util.Map;

public interface AlbumDao extends Repository {
	public Album findByRemoteId(User user, String remoteId);

	public void addRemotePhotoCount(Album album, int count);

	public void insertAlbum(User user, Album album, List photos, List members);

	public void insertAll(User user, List albums, Map remoteAlbums, Map localAlbums);

	public List queryAll(User user);

	public List queryBasicInfo(User user);
	
}
