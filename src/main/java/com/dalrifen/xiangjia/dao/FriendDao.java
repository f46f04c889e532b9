/*
 * Maps friend rows of the app's content provider to Friend objects and back, and wraps query,
 * insert, update and delete on them through the application-wide ContentResolver. readFriend and
 * toContentValues must agree on column names and on dirty being stored as 1 or 0. Each write here
 * is a single resolver call rather than a batch.
 */
package com.dalrifen.xiangjia.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.model.Friend;
import com.dalrifen.xiangjia.provider.FriendUris;

import java.util.ArrayList;
import java.util.List;

public class FriendDao {


	/**
	 * Reads the row the cursor is on; a null or empty cursor yields null. The account column is
	 * not read back.
	 */
	public static Friend readFriend(Cursor cursor) {
		Friend friend = null;
		if (cursor != null && cursor.getCount() > 0) {
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			String nickname = cursor.getString(cursor
					.getColumnIndex("nickname"));
			int sex = cursor.getInt(cursor.getColumnIndex("sex"));
			String country = cursor.getString(cursor
					.getColumnIndex("country"));
			String province = cursor.getString(cursor
					.getColumnIndex("province"));
			String city = cursor.getString(cursor
					.getColumnIndex("city"));
			String avatarUrl = cursor.getString(cursor
					.getColumnIndex("avatar"));
			String remoteId = cursor.getString(cursor
					.getColumnIndex("remote_id"));
			int status = cursor.getInt(cursor
					.getColumnIndex("status"));
			boolean dirty = cursor.getInt(cursor
					.getColumnIndex("dirty")) == 1;
			long version = cursor.getLong(cursor
					.getColumnIndex("version"));
			boolean deleted = cursor.getInt(cursor
					.getColumnIndex("deleted")) == 1;
			friend = new Friend();
			friend.setId(id);
			friend.setSex(sex);
			friend.setNickName(nickname);
			friend.setCountry(country);
			friend.setProvince(province);
			friend.setCity(city);
			friend.setAvatarUrl(avatarUrl);
			friend.setRemoteId(remoteId);
			friend.setStatus(status);
			friend.setDirty(dirty);
			friend.setVersion(version);
			friend.setDeleted(deleted);
		}
		return friend;

	}

	/**
	 * Holds every column that update writes; _id and account are left out, so update never changes
	 * a friend's account, and insert adds account itself.
	 */
	public static ContentValues toContentValues(Friend friend) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("nickname", friend.getNickName());
		contentValues.put("sex", friend.getSex());
		contentValues.put("country", friend.getCountry());
		contentValues.put("province", friend.getProvince());
		contentValues.put("city", friend.getCity());
		contentValues.put("avatar", friend.getAvatarUrl());
		contentValues.put("remote_id", friend.getRemoteId());
		contentValues.put("status", friend.getStatus());
		// Written as 1 or 0 to match readFriend's == 1 test.
		contentValues.put("dirty", friend.isDirty() == true ? 1 : 0);
		contentValues.put("version", friend.getVersion());
		contentValues.put("deleted", friend.isDeleted());
		return contentValues;

	}

	/**
	 * Builds one Friend per row in cursor order; a null cursor or no rows gives an empty list. The
	 * cursor is closed in finally even if reading throws.
	 */
	public static List queryFriends(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		List friends = new ArrayList();

		Cursor cursor = null;
		try {
			cursor = GalleryAppImpl
					.getInstance()
					.getContentResolver()
					.query(uri, projection, selection, selectionArgs, sortOrder);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Friend friend = readFriend(cursor);
					friends.add(friend);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return friends;
	}

	/**
	 * Only the first row is used; with no rows, readFriend's count check returns null.
	 */
	public static Friend queryFriend(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Friend friend = null;

		Cursor cursor = null;
		try {
			cursor = GalleryAppImpl
					.getInstance()
					.getContentResolver()
					.query(uri, projection, selection, selectionArgs, sortOrder);
			if (cursor != null) {
				cursor.moveToFirst();
				friend = readFriend(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return friend;
	}

	public static List queryAll() {
		return queryFriends(FriendUris.friendUri, null, null, null, null);
	}

	public static List queryByAccount(String userId) {
		return queryFriends(FriendUris.friendUri, null, "account = ? ",
				new String[] { userId }, null);
	}

	public static Friend queryById(long friendId) {
		return queryFriend(ContentUris.withAppendedId(FriendUris.friendUri,
				friendId), null, null, null, null);
	}

	/**
	 * Returns the new row's uri and, unlike AlbumDao.insert, does not write the new id back into
	 * friend.
	 */
	public static Uri insert(Friend friend) {
		ContentValues contentValues = FriendDao.toContentValues(friend);
		contentValues.put("account", friend.getUserId());
		return GalleryAppImpl.getInstance().getContentResolver().insert(FriendUris.friendUri, contentValues);
	}

	/**
	 * Updates the row addressed by friend's id appended to the friend uri and returns the number
	 * of rows the provider reports changed, 0 if none matched.
	 */
	public static int update(Friend friend) {
		ContentValues contentValues = toContentValues(friend);
		return GalleryAppImpl
				.getInstance()
				.getContentResolver()
				.update(ContentUris.withAppendedId(FriendUris.friendUri,
						friend.getId()), contentValues, null, null);
	}

	/**
	 * Returns the provider's count of rows deleted for the uri built from friend's id.
	 */
	public static int delete(Friend friend) {
		return GalleryAppImpl
				.getInstance()
				.getContentResolver()
				.delete(ContentUris.withAppendedId(FriendUris.friendUri,
						friend.getId()), null, null);
	}
}
