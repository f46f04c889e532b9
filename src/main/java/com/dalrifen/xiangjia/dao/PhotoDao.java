/*
 * Moves Photo objects to and from the app's photo content provider. readPhoto and toContentValues
 * map between a Photo and a cursor row or ContentValues by column name. The query helpers run a
 * resolver query, read each row with readPhoto and always close the cursor. insertPhoto writes one
 * row and stores the new row id back on the photo, and applyChanges sends updates and deletions
 * addressed by that id as one batch.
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
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.provider.PhotoUris;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoDao {

	/**
	 * Reads the row the cursor is already positioned on, and returns null for a null or empty
	 * cursor; moving the cursor is the caller's job.
	 */
	public static Photo readPhoto(Cursor cursor) {
		Photo photo = null;
		if (cursor != null && cursor.getCount() > 0) {
			long id = cursor.getLong(cursor
					.getColumnIndex("_id"));
			long albumLocalId = cursor.getLong(cursor
					.getColumnIndex("album_local_id"));
			String albumRemoteId = cursor.getString(cursor
					.getColumnIndex("album_remote_id"));
			String creator = cursor.getString(cursor
					.getColumnIndex("creator"));
			String creatorAvatar = cursor.getString(cursor
					.getColumnIndex("creator_avatar"));
			String creatorNickName = cursor.getString(cursor
					.getColumnIndex("creator_nickname"));
			String md5 = cursor.getString(cursor
					.getColumnIndex("md5"));
			long size = cursor.getLong(cursor
					.getColumnIndex("size"));
			double latitude = cursor.getDouble(cursor
					.getColumnIndex("latitude"));
			double longitude = cursor.getDouble(cursor
					.getColumnIndex("longitude"));
			String place = cursor.getString(cursor
					.getColumnIndex("place"));
			long dateAdded = cursor.getLong(cursor
					.getColumnIndex("dateadded"));
			long dateModified = cursor.getLong(cursor
					.getColumnIndex("datemodified"));
			long dateTaken = cursor.getLong(cursor
					.getColumnIndex("datetaken"));
			int orientation = cursor.getInt(cursor
					.getColumnIndex("orientation"));
			String localPath = cursor.getString(cursor
					.getColumnIndex("local_path"));
			String thumbUrl = cursor.getString(cursor
					.getColumnIndex("thumb_url"));
			String sampleUrl = cursor.getString(cursor
					.getColumnIndex("sample_url"));
			String originUrl = cursor.getString(cursor
					.getColumnIndex("origin_url"));
			int uploadStatus = cursor.getInt(cursor
					.getColumnIndex("upload_status"));
			long uploadedBytes = cursor.getLong(cursor
					.getColumnIndex("uploaded_bytes"));
			long createdDate = cursor.getLong(cursor
					.getColumnIndex("created_date"));
			String remoteId = cursor.getString(cursor
					.getColumnIndex("remote_id"));
			int status = cursor.getInt(cursor
					.getColumnIndex("status"));
			// Flags are stored as integers: only 1 reads as true, so 0 or any other value gives
			// false.
			boolean dirty = cursor.getInt(cursor
					.getColumnIndex("dirty")) == 1;
			long version = cursor.getLong(cursor
					.getColumnIndex("version"));
			boolean deleted = cursor.getInt(cursor
					.getColumnIndex("deleted")) == 1;

			photo = new Photo();
			photo.setId(id);
			photo.setAlbumLocalId(albumLocalId);
			photo.setAlbumRemoteId(albumRemoteId);
			photo.setCreator(creator);
			photo.setCreatorAvatar(creatorAvatar);
			photo.setCreatorNickName(creatorNickName);
			photo.setMd5(md5);
			photo.setSize(size);
			photo.setLatitude(latitude);
			photo.setLongitude(longitude);
			photo.setPlace(place);
			photo.setDateAdded(dateAdded);
			photo.setDateModified(dateModified);
			photo.setDateTaken(dateTaken);
			photo.setOrientation(orientation);
			photo.setLocalPath(localPath);
			photo.setThumbUrl(thumbUrl);
			photo.setSampleUrl(sampleUrl);
			photo.setOriginUrl(originUrl);
			photo.setUploadStatus(uploadStatus);
			photo.setUploadedBytes(uploadedBytes);
			photo.setCreatedDate(createdDate);
			photo.setRemoteId(remoteId);
			photo.setStatus(status);
			photo.setDirty(dirty);
			photo.setVersion(version);
			photo.setDeleted(deleted);
		}
		return photo;
	}

	/**
	 * The _id column is left out, so the provider chooses it on insert, and updates address the
	 * row through the id in the URI instead. dirty and deleted are put as Boolean values, while
	 * readPhoto expects the integer 1 for true.
	 */
	public static ContentValues toContentValues(Photo photo) {

		ContentValues values = new ContentValues();
		values.put("album_local_id", photo.getAlbumLocalId());
		values.put("album_remote_id", photo.getAlbumRemoteId());
		values.put("creator", photo.getCreator());
		values.put("creator_avatar", photo.getCreatorAvatar());
		values.put("creator_nickname", photo.getCreatorNickName());
		values.put("md5", photo.getMd5());
		values.put("size", photo.getSize());
		values.put("longitude", photo.getLongitude());
		values.put("latitude", photo.getLatitude());
		values.put("place", photo.getPlace());
		values.put("dateadded", photo.getDateAdded());
		values.put("datemodified", photo.getDateModified());
		values.put("datetaken", photo.getDateTaken());
		values.put("orientation", photo.getOrientation());
		values.put("local_path", photo.getLocalPath());
		values.put("thumb_url", photo.getThumbUrl());
		values.put("sample_url", photo.getSampleUrl());
		values.put("origin_url", photo.getOriginUrl());
		values.put("upload_status", photo.getUploadStatus());
		values.put("uploaded_bytes", photo.getUploadedBytes());
		values.put("created_date", photo.getCreatedDate());
		values.put("remote_id", photo.getRemoteId());
		values.put("status", photo.getStatus());
		values.put("dirty", photo.isDirty());
		values.put("version", photo.getVersion());
		values.put("deleted", photo.isDeleted());
		return values;
	}

	/**
	 * Builds one update per photo in mSaveOrUpdates, each writing every column but _id on the row
	 * at photoUri/<id>, then one delete per photo in mDeletions, and applies them all in a single
	 * applyBatch on the provider authority. Both lists hold Photo objects. Null or empty lists add
	 * nothing, and an empty batch is still sent. Returns true only when applyBatch finishes
	 * without a RemoteException or OperationApplicationException; those exceptions are printed and
	 * swallowed.
	 */
	public static boolean applyChanges(List mSaveOrUpdates, List mDeletions) {

		boolean result = false;

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		if (mSaveOrUpdates != null && !mSaveOrUpdates.isEmpty()) {

			Iterator<Photo> iter = mSaveOrUpdates.iterator();
			while (iter.hasNext()) {
				Photo photo = iter.next();
				ops.add(ContentProviderOperation
						.newUpdate(
								ContentUris.withAppendedId(
										PhotoUris.photoUri, photo.getId()))
										.withValues(toContentValues(photo)).build());

			}
		}

		// Deletions follow all updates in the batch. For example, updates for photos 3 and 5 and a
		// deletion of 8 give the order update 3, update 5, delete 8.
		if (mDeletions != null && !mDeletions.isEmpty()) {
			Iterator<Photo> iter = mDeletions.iterator();
			while (iter.hasNext()) {
				Photo photo = iter.next();
				ops.add(ContentProviderOperation.newDelete(
						ContentUris.withAppendedId(PhotoUris.photoUri,
								photo.getId())).build());
			}
		}

		try {
			GalleryAppImpl
			.getAppContext()
			.getContentResolver()
			.applyBatch(
					"com.dalrifen.xiangjia.provider",
					ops);
			result = true;
		}  catch (RemoteException e) {

			e.printStackTrace();
		} catch (OperationApplicationException e) {

			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns one Photo per row in cursor order, or an empty list when the resolver returns no
	 * cursor; the finally block closes the cursor even if reading throws.
	 */
	public static List queryPhotos(Uri uri,String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		List photos = new ArrayList();

		Cursor cursor = null;
		try {
			cursor = GalleryAppImpl
					.getAppContext()
					.getContentResolver()
					.query(uri,
							projection, selection, selectionArgs, sortOrder);
			if(cursor != null){
				while (cursor.moveToNext()) {
					photos.add(readPhoto(cursor));
				}
			}
			

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return photos;
	}

	public static Photo queryPhoto(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Photo photo = null;

		Cursor cursor = null;
		try {
			cursor = GalleryAppImpl
					.getAppContext()
					.getContentResolver()
					.query(uri,
							projection, selection, selectionArgs, sortOrder);
			// Reads the first row only; with zero rows, readPhoto sees an empty cursor and the
			// result stays null.
			if (cursor != null) {
				cursor.moveToFirst();
				photo = PhotoDao.readPhoto(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return photo;

	}

	public static List getAllPhotos() {
		return queryPhotos(PhotoUris.photoUri, null, null, null, null);
	}

	/**
	 * Filters on album_local_id with the id as a bound argument (for example, 42 becomes the
	 * string "42") and sorts by created_date ascending.
	 */
	public static List getPhotosByAlbum(long albumLocalId) {
		
		String[] mSelectionArgs = {String.valueOf(albumLocalId)};

		return queryPhotos(PhotoUris.photoUri,
				null, "album_local_id = ? ", mSelectionArgs, "created_date");
		
	}

	/**
	 * Targets a single row by appending the id to photoUri, so no selection is needed.
	 */
	public static Photo getPhoto(long photoId) {
		return queryPhoto(ContentUris.withAppendedId(PhotoUris.photoUri, photoId),
				null, null, null, null);
	}

	/**
	 * Inserts a new row and stores the id parsed from the last segment of the returned URI on the
	 * photo, so that later updates and deletes through applyChanges can address it.
	 */
	public static void insertPhoto(Photo photo) {
		Uri uri = GalleryAppImpl.getAppContext().getContentResolver().insert(PhotoUris.photoUri, toContentValues(photo));
		long photoId = ContentUris.parseId(uri);
		photo.setId(photoId);
	}

}
