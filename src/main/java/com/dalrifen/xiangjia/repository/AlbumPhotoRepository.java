/*
 * Contract for photos that belong to albums: bulk insert, update and delete, lookups by remote id,
 * and counts. AlbumLoader fills an album's upload count from countByAlbum, while AlbumRepository
 * fills its local count from countPhotos, so the two counts come from different methods.
 */
package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;

import java.util.List;

public interface AlbumPhotoRepository extends Repository {

	public void insertAll(Album album, List photos);

	public List queryByRemoteId(Album album, String remoteId);

	public int countByAlbum(Album album);
	
	public List queryRemoteIds(Album album);

	public List listAllPhotos();

	public void updateAll(List photos);

	public void deleteAll(List photos);

	/**
	 * @param user 用户
	 */
	public List findRecentPhotos(User user, int count);

	public int countPhotos(Album album);
	public boolean hasPhoto(Album album, Photo photo);
	public boolean isInAlbum(Album album, Photo photo);
	public List queryIds(Album album);

}
