/*
 * Holds the friend table DDL and its index, run by DatabaseHelper.onCreate.
 */
package com.dalrifen.xiangjia.db.contract;

/**
 * 好友表，account为所属用户的ID。
 */
public class FriendContract {

	/**
	 * The index on account serves lookups filtered by owning user.
	 */
	public static final String[] CREATE = {
		"CREATE TABLE friend (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, nickname TEXT,"
				+ " sex INTEGER, country TEXT, province TEXT, city TEXT, avatar TEXT, remote_id TEXT,"
				+ " status INTEGER, dirty INTEGER, version INTEGER, deleted INTEGER)",
		"CREATE INDEX friend_account ON friend (account)"
	};
}
