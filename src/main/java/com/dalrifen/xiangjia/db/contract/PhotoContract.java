/*
 * Holds the photo table DDL and its index, run by DatabaseHelper.onCreate.
 */
package com.dalrifen.xiangjia.db.contract;

/**
 * 照片表。没有唯一键：插入用CONFLICT_REPLACE，md5也可能为空串。
 */
public class PhotoContract {

	/**
	 * The composite index covers filtering by album_local_id together with ordering by
	 * created_date, as PhotoStore.findRecent does. view_album and the album_deleted trigger also
	 * look rows up by album_local_id.
	 */
	public static final String[] CREATE = {
		"CREATE TABLE photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, album_local_id INTEGER,"
				+ " album_remote_id TEXT, creator TEXT, creator_avatar TEXT, creator_nickname TEXT,"
				+ " md5 TEXT, size INTEGER, latitude REAL, longitude REAL, place TEXT,"
				+ " dateadded INTEGER, datemodified INTEGER, datetaken INTEGER, orientation INTEGER,"
				+ " local_path TEXT, thumb_url TEXT, sample_url TEXT, origin_url TEXT,"
				+ " upload_status INTEGER, uploaded_bytes INTEGER, created_date INTEGER,"
				+ " remote_id TEXT, status INTEGER, dirty INTEGER, version INTEGER, deleted INTEGER)",
		"CREATE INDEX photo_album_created ON photo (album_local_id, created_date)"
	};
}
