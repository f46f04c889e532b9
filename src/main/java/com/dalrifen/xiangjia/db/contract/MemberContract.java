/*
 * Holds the member table DDL and its index, run by DatabaseHelper.onCreate.
 */
package com.dalrifen.xiangjia.db.contract;

/**
 * 相册成员表，以本地和远程相册ID关联相册。
 */
public class MemberContract {

	/**
	 * The album_deleted trigger also removes rows here by album_local_id, and the index covers
	 * that column.
	 */
	public static final String[] CREATE = {
		"CREATE TABLE member (_id INTEGER PRIMARY KEY AUTOINCREMENT, album_local_id INTEGER,"
				+ " album_remote_id TEXT, nickname TEXT, sex INTEGER, country TEXT, province TEXT,"
				+ " city TEXT, avatar TEXT, remote_id TEXT, status INTEGER, dirty INTEGER,"
				+ " version INTEGER, deleted INTEGER)",
		"CREATE INDEX member_album ON member (album_local_id)"
	};
}
