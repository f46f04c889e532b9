/*
 * Maps album rows of the app's content provider to Album objects and back, and runs album reads
 * and writes through the application-wide ContentResolver. readAlbum and toContentValues are the
 * two halves of that mapping, and the query, batch and insert helpers all build on them. Privilege
 * flags are stored inverted and dirty as 1 or 0, so both halves must change together.
 * insertWithChildren writes a new album together with its photo and member rows in one batch,
 * linking the children to the album row by back reference.
 */
package com.dalrifen.xiangjia.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.provider.AlbumUris;
import com.dalrifen.xiangjia.provider.MemberUris;
import com.dalrifen.xiangjia.provider.PhotoUris;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumDao {

	/**
	 * Reads the row the cursor is currently on, so callers must position it first. A null or empty
	 * cursor yields null, which is how queryAlbum returns null on no match even though it calls
	 * moveToFirst unchecked. The account column is not read back.
	 */
	public static Album readAlbum(Cursor cursor) {
		Album album = null;
		if (cursor != null && cursor.getCount() > 0) {
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			String creator = cursor.getString(cursor
					.getColumnIndex("creator"));
			String title = cursor.getString(cursor
					.getColumnIndex("title"));
			String description = cursor.getString(cursor
					.getColumnIndex("description"));
			long createdDate = cursor.getLong(cursor
					.getColumnIndex("created_date"));
			int localPhotoCount = cursor.getInt(cursor
					.getColumnIndex("local_photo_count"));
			int remotePhotoCount = cursor.getInt(cursor
					.getColumnIndex("remote_photo_count"));
			long photoSize = cursor.getLong(cursor
					.getColumnIndex("photo_size"));
			int state = cursor.getInt(cursor
					.getColumnIndex("state"));
			// a stored 0 means the privilege is granted
			boolean hasPrivilegeAddPhoto = cursor
					.getInt(cursor
							.getColumnIndex("privilege_add_photo")) == 0;
			boolean hasPrivilegeDeletePhoto = cursor
					.getInt(cursor
							.getColumnIndex("privilege_delete_photo")) == 0;
			boolean hasPrivilegeAddFriend = cursor
					.getInt(cursor
							.getColumnIndex("privilege_add_friend")) == 0;
			boolean hasPrivilegeDeleteFriend = cursor
					.getInt(cursor
							.getColumnIndex("privilege_delete_friend")) == 0;
			int newPhotoCount = cursor.getInt(cursor
					.getColumnIndex("new_photo_count"));
			int uploadPhotoCount = cursor.getInt(cursor
					.getColumnIndex("upload_photo_count"));
			long writeTime = cursor.getLong(cursor
					.getColumnIndex("write_time"));
			long readTime = cursor.getLong(cursor
					.getColumnIndex("read_time"));
			String remoteId = cursor.getString(cursor
					.getColumnIndex("remote_id"));
			int status = cursor.getInt(cursor
					.getColumnIndex("status"));
			// Only a stored 1 counts as true; any other value, such as 0 or 2, reads as false. The
			// same test is used for deleted and auto_share.
			boolean dirty = cursor.getInt(cursor
					.getColumnIndex("dirty")) == 1;
			long version = cursor.getLong(cursor
					.getColumnIndex("version"));
			boolean deleted = cursor.getInt(cursor
					.getColumnIndex("deleted")) == 1;
			boolean autoShare = cursor.getInt(cursor
					.getColumnIndex("auto_share")) == 1;
			long newAddTime = cursor.getLong(cursor.getColumnIndex("new_add_time"));
			String coverUrl = cursor.getString(cursor
					.getColumnIndex("cover_url"));
			album = new Album();
			album.setId(id);
			album.setCreator(creator);
			album.setTitle(title);
			album.setDescription(description);
			album.setCreatedDate(createdDate);
			album.setLocalPhotoCount(localPhotoCount);
			album.setRemotePhotoCount(remotePhotoCount);
			album.setPhotoSize(photoSize);
			album.setState(state);
			album.setHasPrivilegeAddPhoto(hasPrivilegeAddPhoto);
			album.setHasPrivilegeDeletePhoto(hasPrivilegeDeletePhoto);
			album.setHasPrivilegeAddFriend(hasPrivilegeAddFriend);
			album.setHasPrivilegeDeleteFriend(hasPrivilegeDeleteFriend);
			album.setUploadPhotoCount(uploadPhotoCount);
			album.setNewPhotoCount(newPhotoCount);
			album.setWriteTime(writeTime);
			album.setReadTime(readTime);
			album.setAutoShare(autoShare);
			album.setRemoteId(remoteId);
			album.setStatus(status);
			album.setDirty(dirty);
			album.setVersion(version);
			album.setDeleted(deleted);
			album.setCoverUrl(coverUrl);
			album.setNewAddTime(newAddTime);
		}
		return album;

	}

	/**
	 * Builds the column values used by both update and insert. It leaves out _id, account,
	 * local_photo_count, upload_photo_count and auto_share, so an update through applyChanges
	 * never changes those columns, and insert adds account itself.
	 */
	public static ContentValues toContentValues(Album album) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("creator", album.getCreator());
		contentValues.put("title", album.getTitle());
		contentValues.put("description", album.getDescription());
		contentValues.put("created_date", album.getCreatedDate());
		contentValues.put("remote_photo_count",
				album.getRemotePhotoCount());
		contentValues.put("photo_size", album.getPhotoSize());
		contentValues.put("state", album.getState());
		// privileges are stored inverted: 0 when granted, 1 when not
		contentValues.put(
				"privilege_add_photo",
				album.isHasPrivilegeAddPhoto() ? 0
						: 1);
		contentValues.put(
				"privilege_delete_photo",
				album.isHasPrivilegeDeletePhoto() ? 0
						: 1);
		contentValues.put(
				"privilege_add_friend",
				album.isHasPrivilegeAddFriend() ? 0
						: 1);
		contentValues.put(
				"privilege_delete_friend",
				album.isHasPrivilegeDeleteFriend() ? 0
						: 1);
		contentValues.put("new_photo_count", album.getNewPhotoCount());
		contentValues.put("write_time", album.getWriteTime());
		contentValues.put("read_time", album.getReadTime());
		contentValues.put("remote_id", album.getRemoteId());
		contentValues.put("status", album.getStatus());
		// Written as 1 or 0 to match readAlbum's == 1 test.
		contentValues
				.put("dirty", album.isDirty() == true ? 1 : 0);
		contentValues.put("version", album.getVersion());
		// deleted goes in as a Boolean value, not as an explicit 1 or 0 like dirty, while
		// readAlbum reads it back as an integer compared with 1.
		contentValues.put("deleted", album.isDeleted());
		contentValues.put("new_add_time",album.getNewAddTime());
		contentValues.put("cover_url", album.getCoverUrl());
		return contentValues;

	}

	/**
	 * Queues one update per album in updateAlbums, addressed by its id appended to the album uri,
	 * then one delete per album in deleteAlbums, and submits them all in a single applyBatch call.
	 * Null lists count as empty, and the batch is submitted even if both are empty. Returns true
	 * only when applyBatch returns without RemoteException or OperationApplicationException; those
	 * are printed, not rethrown.
	 */
	public static boolean applyChanges(final List updateAlbums,
			final List deleteAlbums) {
		boolean success = false;
		ArrayList<ContentProviderOperation> opeList = new ArrayList<ContentProviderOperation>();
		if (updateAlbums != null && !updateAlbums.isEmpty()) {
			for (Iterator iterator = updateAlbums.iterator(); iterator
					.hasNext();) {
				Album album = (Album) iterator.next();
				opeList.add(ContentProviderOperation
						.newUpdate(
								ContentUris.withAppendedId(AlbumUris.albumUri,
										album.getId()))
						.withValues(AlbumDao.toContentValues(album)).build());
			}
		}
		if (deleteAlbums != null && !deleteAlbums.isEmpty()) {
			for (Iterator iterator = deleteAlbums.iterator(); iterator
					.hasNext();) {
				Album album = (Album) iterator.next();
				opeList.add(ContentProviderOperation
						.newDelete(
								ContentUris.withAppendedId(AlbumUris.albumUri,
										album.getId())).build());
			}
		}
		try {
			// applyBatch sends the whole list to the one provider registered under this authority
			// string.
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
	 * Maps each row of the query to an Album in the cursor's order. A null cursor or no rows gives
	 * an empty list, not null, and the finally block closes the cursor even if reading a row
	 * throws.
	 */
	public static List queryAlbums(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		List albums = new ArrayList();

		Cursor cursor = null;
		try {
			cursor = GalleryAppImpl
					.getInstance()
					.getContentResolver()
					.query(uri, projection, selection, selectionArgs, sortOrder);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Album album = readAlbum(cursor);
					albums.add(album);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return albums;
	}

	/**
	 * Returns the Album for the first row only; further rows are ignored. With no rows moveToFirst
	 * fails, and readAlbum's count check then returns null.
	 */
	public static Album queryAlbum(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Album album = null;

		Cursor cursor = null;
		try {
			cursor = GalleryAppImpl
					.getInstance()
					.getContentResolver()
					.query(uri, projection, selection, selectionArgs, sortOrder);
			if (cursor != null) {
				cursor.moveToFirst();
				album = readAlbum(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return album;
	}

	public static List queryAll() {
		return queryAlbums(AlbumUris.albumUri, null, null, null, null);
	}

	/**
	 * A null userId returns null rather than an empty list. Rows are filtered on the account
	 * column, which insert fills from the album's user id, and ordered by description.
	 */
	public static List queryByAccount(String userId) {
		if (userId != null) {
			return queryAlbums(AlbumUris.albumUri, null, "account = ? ", new String[]{userId}, "description");
		}
		return null;

	}

	/**
	 * Addresses the row by appending the id to the album uri, so id 42 gives albumUri/42, and
	 * leaves finding the row to the provider's handling of that uri.
	 */
	public static Album queryById(long albumId) {
		return queryAlbum(ContentUris.withAppendedId(AlbumUris.albumUri,
				albumId), null, null, null, null);
	}

	/**
	 * If several rows share the remote id, the first in the provider's default order is returned.
	 */
	public static Album queryByRemoteId(String remoteId) {
		return queryAlbum(AlbumUris.albumUri, null, "remote_id = ? ",
				new String[] { remoteId }, null);
	}

	/**
	 * Adds the account column, inserts, then parses the row id from the last segment of the
	 * returned uri and writes it back into album, so the caller's object carries its new local id.
	 */
	public static void insert(Album album) {
		ContentValues contentValues = AlbumDao.toContentValues(album);
		contentValues.put("account", album.getUserId());
		long albumId = ContentUris.parseId(GalleryAppImpl
				.getInstance()
				.getContentResolver()
				.insert(AlbumUris.albumUri, contentValues));
		album.setId(albumId);
	}

	/**
	 * Operation 0 inserts the album; each photo and member insert after it takes album_local_id
	 * from result 0 and album_remote_id from album. Example: two photos and one friend make four
	 * operations; if result 0's uri ends in 17, each child gets album_local_id 17 and
	 * album.setId(17) runs. On an exception or an empty result it returns false and leaves the
	 * album id unchanged. photos and friends must be non-null, as both are iterated directly.
	 */
	public static boolean insertWithChildren(String userId, Album album,
			List photos, List friends) {

		ContentValues contentValues = AlbumDao.toContentValues(album);
		contentValues.put("account", userId);
		ArrayList<ContentProviderOperation> opeList = new ArrayList<ContentProviderOperation>();
		opeList.add(ContentProviderOperation.newInsert(AlbumUris.albumUri)
				.withValues(contentValues).build());
		// child rows take the local album id from the result of the first operation
		for (Iterator iterator = photos.iterator(); iterator.hasNext();) {
			Photo photo = (Photo) iterator.next();

			ContentValues contentValues2 = PhotoDao
					.toContentValues(photo);
			opeList.add(ContentProviderOperation
					.newInsert(PhotoUris.photoUri)
					.withValues(contentValues2)
					.withValue("album_remote_id", album.getRemoteId())
					.withValueBackReference("album_local_id", 0)
					.build());
		}
		for (Iterator iterator = friends.iterator(); iterator.hasNext();) {
			Member friend = (Member) iterator.next();

			ContentValues contentValues3 = MemberDao
					.toContentValues(friend);
			// The back reference is resolved when the batch runs and replaces the album_local_id
			// already put by MemberDao.toContentValues, just as withValue overrides its
			// album_remote_id.
			opeList.add(ContentProviderOperation
					.newInsert(MemberUris.memberUri)
					.withValues(contentValues3)
					.withValue("album_remote_id", album.getRemoteId())
					.withValueBackReference("album_local_id", 0)
					.build());
		}

		try {
			ContentProviderResult[] batch = GalleryAppImpl
					.getInstance()
					.getContentResolver()
					.applyBatch("com.dalrifen.xiangjia.provider",
							opeList);
			if (batch != null && batch.length > 0) {
				// The id parsed here is the same value the child rows received through the back
				// reference.
				album.setId(Long.valueOf(batch[0].uri.getLastPathSegment()));
				return true;
			}
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends an insert with no column values to a uri built from albumId and flag, so what it
	 * creates or changes is decided entirely by the provider's handling of that uri.
	 */
	public static void insertEmptyRow(long albumId, int flag) {
		Uri uri = AlbumUris.buildPhotoCountUri(albumId, flag);
		ContentResolver contentResolver = GalleryAppImpl.getInstance()
				.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentResolver.insert(uri, contentValues);
	}

}
