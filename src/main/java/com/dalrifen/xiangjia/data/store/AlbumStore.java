/*
 * Thin singleton over the static methods of the dao package's AlbumDao: the find methods return
 * its query results, and save, update and delete go through insert or applyChanges.
 */
package com.dalrifen.xiangjia.data.store;

import com.dalrifen.xiangjia.dao.AlbumDao;
import com.dalrifen.xiangjia.model.Album;

import java.util.Collections;
import java.util.List;

/**
 * 相册存储：AlbumRepository通过它读写数据库，实际操作由AlbumDao的静态方法完成。
 */
public class AlbumStore {

	private static final AlbumStore instance = new AlbumStore();

	public static AlbumStore getInstance() {
		return instance;
	}

	public List findAll() {
		return AlbumDao.queryAll();
	}

	public List findByUser(String userId) {
		return AlbumDao.queryByAccount(userId);
	}

	public Album findById(long id) {
		return AlbumDao.queryById(id);
	}

	/**
	 * 新相册（id为0）插入并取得id，已有的相册更新。
	 */
	public void save(Album album) {
		if (album.getId() == 0) {
			AlbumDao.insert(album);
		} else {
			update(album);
		}
	}

	public void update(Album album) {
		// applyChanges takes the changed albums first and the deleted ones second; the single
		// album is wrapped in an immutable one-element list, and the other argument is null.
		AlbumDao.applyChanges(Collections.singletonList(album), null);
	}

	public void delete(Album album) {
		AlbumDao.applyChanges(null, Collections.singletonList(album));
	}

	/**
	 * Static, unlike the rest: it hands the album, its photos and its members to the dao in one
	 * call and returns the dao's result.
	 */
	public static boolean insertWithChildren(String userId, Album album, List photos, List members) {
		return AlbumDao.insertWithChildren(userId, album, photos, members);
	}

	public static void insertEmptyRow(long albumId, int delta) {
		AlbumDao.insertEmptyRow(albumId, delta);
	}
}
