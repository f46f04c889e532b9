/*
 * Holds the album DDL, which DatabaseHelper.onCreate runs in array order.
 */
package com.dalrifen.xiangjia.db.contract;

/**
 * 相册表。查询走视图view_album，它在album的列之外算出本地照片数和待上传照片数。
 * 删除相册时触发器一并删除它的照片和成员。
 */
public class AlbumContract {

	/**
	 * Each view count is a per-album subquery on photo. For an album with three photo rows, one
	 * with deleted = 1 and one with upload_status 1, local_photo_count is 2 and upload_photo_count
	 * is 1. The upload test is the same one PhotoStore.findPending uses. The two indexes serve
	 * lookups by account and by remote_id.
	 */
	public static final String[] CREATE = {
		"CREATE TABLE album (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, creator TEXT,"
				+ " title TEXT, description TEXT, created_date INTEGER,"
				+ " remote_photo_count INTEGER DEFAULT 0, photo_size INTEGER, state INTEGER,"
				+ " privilege_add_photo INTEGER, privilege_delete_photo INTEGER,"
				+ " privilege_add_friend INTEGER, privilege_delete_friend INTEGER,"
				+ " new_photo_count INTEGER, write_time INTEGER, read_time INTEGER, remote_id TEXT,"
				+ " status INTEGER, dirty INTEGER, version INTEGER, deleted INTEGER,"
				+ " auto_share INTEGER DEFAULT 0, new_add_time INTEGER, cover_url TEXT)",
		"CREATE INDEX album_account ON album (account)",
		"CREATE INDEX album_remote_id ON album (remote_id)",
		"CREATE VIEW view_album AS SELECT album.*,"
				+ " (SELECT COUNT(*) FROM photo p WHERE p.album_local_id = album._id AND p.deleted = 0)"
				+ " AS local_photo_count,"
				+ " (SELECT COUNT(*) FROM photo p WHERE p.album_local_id = album._id AND p.upload_status <> 0)"
				+ " AS upload_photo_count FROM album",
		"CREATE TRIGGER album_deleted AFTER DELETE ON album BEGIN"
				+ " DELETE FROM photo WHERE album_local_id = old._id;"
				+ " DELETE FROM member WHERE album_local_id = old._id; END"
	};
}
