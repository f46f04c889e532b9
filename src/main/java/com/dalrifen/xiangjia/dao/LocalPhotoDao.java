/*
 * Looks up images in the platform media store's external images table and copies one row's columns
 * into a LocalPhoto. queryByPath finds the row for an exact file path and hands the positioned
 * cursor to readPhoto, which can also read any other cursor over that table.
 */
package com.dalrifen.xiangjia.dao;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.dalrifen.xiangjia.model.LocalPhoto;

public class LocalPhotoDao {

	private static final String TAG = LocalPhotoDao.class.getSimpleName();
	public static String dcimFolder = "DCIM";
	public static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * Matches the DATA column exactly against data; if several rows share the path, the one with
	 * the latest date_added is returned. No match gives null, and a non-null cursor is closed in
	 * finally.
	 */
	public static LocalPhoto queryByPath(ContentResolver resolver, String data) {
		String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
		String[] selectionArgs = new String[] {data};
		Cursor cursor = resolver.query(imagesUri, null, selection, selectionArgs, "date_added DESC");
		LocalPhoto localPhoto = null;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				localPhoto = readPhoto(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return localPhoto;
	}

	/**
	 * Reads the row the cursor is on without moving it, so callers must position it. Unlike the
	 * other readers in this package it does not check the row count; only a null cursor gives
	 * null.
	 */
	public static LocalPhoto readPhoto(Cursor cursor) {
		LocalPhoto localPhoto = null;
		if (cursor != null) {
			localPhoto = new LocalPhoto();
			localPhoto.id = cursor.getInt(cursor
					.getColumnIndex(ImageColumns._ID));
			localPhoto.title = cursor.getString(cursor
					.getColumnIndex(ImageColumns.TITLE));
			localPhoto.size = cursor.getLong(cursor
					.getColumnIndex(ImageColumns.SIZE));
			localPhoto.latitude = cursor.getDouble(cursor
					.getColumnIndex(ImageColumns.LATITUDE));
			localPhoto.longitude = cursor.getDouble(cursor
					.getColumnIndex(ImageColumns.LONGITUDE));
			localPhoto.dateTaken = cursor.getLong(cursor
					.getColumnIndex(ImageColumns.DATE_TAKEN));
			localPhoto.dateAdded = cursor.getLong(cursor
					.getColumnIndex(ImageColumns.DATE_ADDED));
			localPhoto.dateModified = cursor.getLong(cursor
					.getColumnIndex(ImageColumns.DATE_MODIFIED));
			localPhoto.bucketId = cursor.getInt(cursor
					.getColumnIndex(ImageColumns.BUCKET_ID));
			localPhoto.display_name = cursor.getString(cursor
					.getColumnIndex(ImageColumns.DISPLAY_NAME));
			localPhoto.data = cursor.getString(cursor
					.getColumnIndex(ImageColumns.DATA));
			// width and height columns only exist on newer platform versions
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				// The check is strictly greater than JELLY_BEAN, so on API 16 and lower these two
				// fields are not set here.
				localPhoto.width = cursor.getInt(cursor
						.getColumnIndex(ImageColumns.WIDTH));
				localPhoto.height = cursor.getInt(cursor
						.getColumnIndex(ImageColumns.HEIGHT));
			}
			localPhoto.mimeType = cursor.getString(cursor
					.getColumnIndex(ImageColumns.MIME_TYPE));
			localPhoto.orientation = cursor.getInt(cursor
					.getColumnIndex(ImageColumns.ORIENTATION));
		}
		return localPhoto;
	}

}
