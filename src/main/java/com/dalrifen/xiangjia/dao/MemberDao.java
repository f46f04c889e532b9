/*
 * Maps member rows, each tied to an album by local and remote album id, between the content
 * provider and Member objects, and runs queries, single inserts and batched update and delete
 * through the application-wide ContentResolver. readMember and toContentValues must stay in step
 * on column names and on dirty stored as 1 or 0. AlbumDao.insertWithChildren also uses
 * toContentValues when inserting members alongside a new album.
 */
package com.dalrifen.xiangjia.dao;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.provider.MemberUris;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemberDao {


	/**
	 * Reads the row the cursor is on into a Member, including both album links; a null or empty
	 * cursor gives null.
	 */
	public static Member readMember(Cursor cursor) {
		Member member = null;
		if (cursor != null && cursor.getCount() > 0) {
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			long albumLocalId = cursor.getLong(cursor.getColumnIndex("album_local_id"));
			String albumRemoteId = cursor.getString(cursor.getColumnIndex("album_remote_id"));
			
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
			member = new Member();
			member.setAlbumLocalId(albumLocalId);
			member.setAlbumRemoteId(albumRemoteId);
			member.setId(id);
			member.setSex(sex);
			member.setNickName(nickname);
			member.setCountry(country);
			member.setProvince(province);
			member.setCity(city);
			member.setAvatarUrl(avatarUrl);
			member.setRemoteId(remoteId);
			member.setStatus(status);
			member.setDirty(dirty);
			member.setVersion(version);
			member.setDeleted(deleted);
		}
		return member;

	}

	/**
	 * Unlike FriendDao, this includes album_local_id and album_remote_id, so an update through
	 * applyChanges rewrites the member's album link from the object's current values; _id is left
	 * out.
	 */
	public static ContentValues toContentValues(Member member) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("album_local_id", member.getAlbumLocalId());
		contentValues.put("album_remote_id", member.getAlbumRemoteId());
		
		contentValues.put("nickname", member.getNickName());
		contentValues.put("sex", member.getSex());
		contentValues.put("country", member.getCountry());
		contentValues.put("province", member.getProvince());
		contentValues.put("city", member.getCity());
		contentValues.put("avatar", member.getAvatarUrl());
		contentValues.put("remote_id", member.getRemoteId());
		contentValues.put("status", member.getStatus());
		contentValues.put("dirty", member.isDirty() == true ? 1 : 0);
		contentValues.put("version", member.getVersion());
		// deleted goes in as a Boolean value while readMember reads it back as an integer compared
		// with 1.
		contentValues.put("deleted", member.isDeleted());
		return contentValues;

	}
	
	/**
	 * Queues updates for updateMembers, then deletes for deleteMembers, each addressed by member
	 * id, and submits them in one applyBatch call. Null lists count as empty, and the batch is
	 * submitted even if both are empty. Returns true only if applyBatch returns without
	 * RemoteException or OperationApplicationException; those are printed, not rethrown.
	 */
	public static boolean applyChanges(final List updateMembers,
			final List deleteMembers) {
		boolean success = false;
		ArrayList<ContentProviderOperation> opeList = new ArrayList<ContentProviderOperation>();
		if (updateMembers != null && !updateMembers.isEmpty()) {
			for (Iterator iterator = updateMembers.iterator(); iterator
					.hasNext();) {
				Member member = (Member) iterator.next();
				opeList.add(ContentProviderOperation
						.newUpdate(
								ContentUris.withAppendedId(MemberUris.memberUri,
										member.getId()))
						.withValues(MemberDao.toContentValues(member)).build());
			}
		}
		if (deleteMembers != null && !deleteMembers.isEmpty()) {
			for (Iterator iterator = deleteMembers.iterator(); iterator
					.hasNext();) {
				Member member = (Member) iterator.next();
				opeList.add(ContentProviderOperation
						.newDelete(
								ContentUris.withAppendedId(MemberUris.memberUri,
										member.getId())).build());
			}
		}
		try {
			GalleryAppImpl
					.getInstance()
					.getContentResolver()
					.applyBatch("com.dalrifen.xiangjia.provider",
							opeList);
			success = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Builds one Member per row in cursor order; no rows gives an empty list. The cursor is closed
	 * in finally even if reading a row throws.
	 */
	public static List queryMembers(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		List members = new ArrayList();

		Cursor cursor = null;
		try {
			cursor = GalleryAppImpl
					.getInstance()
					.getContentResolver()
					.query(uri, projection, selection, selectionArgs, sortOrder);

			while (cursor.moveToNext()) {
				Member member = readMember(cursor);
				members.add(member);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return members;
	}

	/**
	 * Only the first row is used; with no rows, readMember's count check returns null.
	 */
	public static Member queryMember(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Member member = null;

		Cursor cursor = null;
		try {
			cursor = GalleryAppImpl
					.getInstance()
					.getContentResolver()
					.query(uri, projection, selection, selectionArgs, sortOrder);
			if (cursor != null) {
				cursor.moveToFirst();
				member = readMember(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return member;
	}

	/**
	 * Filters on album_local_id with the id passed as text, so album 17 becomes the argument "17".
	 * Members inserted through AlbumDao.insertWithChildren carry the new album's local id in this
	 * column.
	 */
	public static List queryByAlbumId(long albumId) {
		return queryMembers(MemberUris.memberUri, null, "album_local_id = ? ",
				new String[] { String.valueOf(albumId)}, null);
	}

	public static Member queryById(long id) {
		return queryMember(ContentUris.withAppendedId(MemberUris.memberUri,
				id), null, null, null, null);
	}

	/**
	 * Inserts with the member's own album links and no account column, parses the new id from the
	 * last segment of the returned uri, and writes it back into member.
	 */
	public static void insert(Member member) {
		ContentValues contentValues = toContentValues(member);
		long memberId = ContentUris.parseId(GalleryAppImpl.getInstance().getContentResolver().insert(MemberUris.memberUri, contentValues));
		member.setId(memberId);
	}

}
