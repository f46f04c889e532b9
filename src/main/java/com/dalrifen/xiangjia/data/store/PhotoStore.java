/*
 * Forwards photo reads and writes to PhotoDao through one shared instance, and builds two queries
 * of its own: photos still pending upload, and the newest photos of each album owned by one user.
 * Writes work as in the other stores: save inserts while the local id is 0, and update and delete
 * share one applyChanges call.
 */
package com.dalrifen.xiangjia.data.store;

import android.content.ContentUris;

import com.dalrifen.xiangjia.dao.PhotoDao;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.provider.PhotoUris;

import java.util.Collections;
import java.util.List;

/**
 * 照片存储：PhotoRepository通过它读写数据库，实际操作由PhotoDao的静态方法完成。
 */
public class PhotoStore {

	private static final PhotoStore instance = new PhotoStore();

	public static PhotoStore getInstance() {
		return instance;
	}

	public List findAll() {
		return PhotoDao.getAllPhotos();
	}

	public List findByAlbum(long albumLocalId) {
		return PhotoDao.getPhotosByAlbum(albumLocalId);
	}

	public Photo findById(long id) {
		return PhotoDao.getPhoto(id);
	}

	/**
	 * 所有相册里还没上传完的照片。
	 */
	public List findPending() {
		// Matches rows in every album and for every user whose upload_status is anything but 0. No
		// sort order is given.
		return PhotoDao.queryPhotos(PhotoUris.photoUri, null, "upload_status <> ?", new String[] { "0" }, null);
	}

	/**
	 * 该用户每个相册最新的照片，count为每个相册的张数，按创建时间从新到旧。
	 */
	public List findRecent(String userId, int count) {
		// The count travels in the URI: for count 3 it becomes recentPhotoUri/3. The subquery
		// keeps only photos whose album row has account equal to userId.
		return PhotoDao.queryPhotos(ContentUris.withAppendedId(PhotoUris.recentPhotoUri, count), null,
				"album_local_id IN (SELECT _id FROM album WHERE account = ?)", new String[] { userId },
				"created_date DESC");
	}

	/**
	 * 新照片（id为0）插入并取得id，已有的照片更新。
	 */
	public void save(Photo photo) {
		if (photo.getId() == 0) {
			PhotoDao.insertPhoto(photo);
		} else {
			update(photo);
		}
	}

	public void update(Photo photo) {
		PhotoDao.applyChanges(Collections.singletonList(photo), null);
	}

	public void delete(Photo photo) {
		PhotoDao.applyChanges(null, Collections.singletonList(photo));
	}
}
