/*
 * Turns local photos into album records and hands them to UploadManager for upload. uploadPhotos
 * runs inline: it first builds and caches a Photo from each media-store path. The start helpers
 * instead launch this IntentService with an action and extras, and onHandleIntent runs the
 * matching handler on the worker thread, one intent at a time. Every upload path passes a User to
 * UploadManager, and the queued handlers do nothing when the user extra is missing.
 */
package com.dalrifen.xiangjia.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrifen.xiangjia.dao.LocalPhotoDao;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.LocalPhoto;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.upload.UploadManager;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传相片
 */
public class UploadService extends IntentService {

	public static final String TAG = UploadService.class.getSimpleName();
	private static final String SERVICE_NAME = UploadService.class.getName();
	public static final String ACTION_UPLOAD_PHOTO = SERVICE_NAME
			+ ".action." + "ACTION_UPLOAD_PHOTO";
	public static final String ACTION_UPLOAD_ALBUM = SERVICE_NAME + ".action."
			+ "ACTION_UPLOAD_ALBUM";
	public static final String ACTION_UPLOAD_ALL = SERVICE_NAME + ".action."
			+ "ACTION_UPLOAD_ALL";
	public static final String EXTRA_USER = SERVICE_NAME + ".extra."
			+ "EXTRA_USER";
	public static final String EXTRA_ALBUM = SERVICE_NAME + ".extra."
			+ "EXTRA_ALBUM";
	public static final String EXTRA_PHOTO = SERVICE_NAME + ".extra."
			+ "EXTRA_PHOTO";

	public UploadService() {
		super(SERVICE_NAME);
	}

	/**
	 * Builds a Photo for each path in order and uploads only those buildPhoto returns: paths found
	 * in the media store that the album did not already hold. photoPaths must not be null.
	 */
	public static void uploadPhotos(Context context, ContentResolver contentResolver, User user,
			ArrayList<String> photoPaths, Album album) {
		for (String path : photoPaths) {

			Photo photo = buildPhoto(contentResolver, path, album, user);

			if (photo != null) {
				UploadManager.getInstance().uploadPhoto(user, photo);
			}
		}
	}

	/**
	 * Returns null when the path has no media-store entry or the photo already exists in the
	 * album. Otherwise the new Photo is inserted into the cache before it is returned. album must
	 * be non-null, since its ids are read unchecked.
	 */
	private static Photo buildPhoto(ContentResolver resolver, String path, Album album, User user) {
		Photo photo = new Photo();
		// 根据路径查询媒体库中的相片信息
		LocalPhoto localPhoto = LocalPhotoDao.queryByPath(resolver, path);
		if (localPhoto == null) {
			Logger.error(TAG, "=====Photo not in mediastore.");
			return null;
		}
		photo.setUploadStatus(1);
		photo.setMd5("");
		photo.setSize(localPhoto.size);
		photo.setDateModified(localPhoto.dateModified);
		photo.setDateAdded(localPhoto.dateAdded);
		// The media-store value is divided by 1000, e.g. 1500000 becomes 1500, matching the
		// seconds scale used for createdDate below.
		photo.setDateTaken(localPhoto.dateTaken / 1000l);
		photo.setOrientation(localPhoto.orientation);
		photo.setLatitude(localPhoto.latitude);
		photo.setLongitude(localPhoto.longitude);

		// 相片状态
		photo.setLocalPath(path);
		photo.setCreatedDate(System.currentTimeMillis() / 1000l);

		Logger.debug(TAG, "localPhoto.orientation " + localPhoto.orientation);

		// 设置所属专辑
		photo.setAlbumLocalId(album.getId());
		photo.setAlbumRemoteId(album.getRemoteId());

		photo.setDirty(true);
		// The version is in milliseconds, unlike the creation date.
		photo.setVersion(System.currentTimeMillis());

		if (user != null) {
			photo.setCreatorAvatar(user.getAvatarUrl());
			photo.setCreatorNickName(user.getNickName());
		}

		// The MD5 was set to empty above, so the file hash is always computed here, before the
		// existence check reads the photo.
		if (TextUtils.isEmpty(photo.getMd5())) {
			photo.setMd5(Md5Util.getFileMd5(path));
		}

		// 判断是否已经导入
		boolean isExist = AlbumDao.photos().exists(album, photo);
		if (!isExist) {
			// 添加相片
			photo.setMd5("");
			boolean s = AlbumDao.photos().insertPhoto(album, photo);
			if (!s) { // 插入失败,重新插入一次
				AlbumDao.photos().insert(album, photo);
			}
		} else {
			// A photo already in the album yields null, so uploadPhotos skips it and it is not
			// inserted twice.
			photo = null;
		}
		return photo;
	}

	/**
	 * 上传专辑中的相片
	 * 
	 * @param context
	 * @param user
	 * @param album
	 */
	public static void startUploadAlbum(Context context, User user, Album album) {
		Intent intent = new Intent(context, UploadService.class);
		intent.setAction(ACTION_UPLOAD_ALBUM);
		intent.putExtra(EXTRA_USER, user);
		intent.putExtra(EXTRA_ALBUM, album);
		Logger.debug(TAG, "startUploadAlbum");
		context.startService(intent);
	}

	/**
	 * 上传所有待上传的相片
	 * 
	 * @param context
	 * @param user
	 */
	public static void startUploadAll(Context context, User user) {
		Intent intent = new Intent(context, UploadService.class);
		intent.setAction(ACTION_UPLOAD_ALL);
		intent.putExtra(EXTRA_USER, user);
		Logger.debug(TAG, "startUploadAll");
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String action = intent.getAction();

		if (ACTION_UPLOAD_PHOTO.equals(action)) {
			handleUploadPhoto(intent);
		} else if (ACTION_UPLOAD_ALL.equals(action)) {
			// 自动上传
			handleUploadAll(intent);
		} else if (ACTION_UPLOAD_ALBUM.equals(action)) {
			// 选择专辑上传
			handleUploadAlbum(intent);
		}
	}

	/**
	 * 上传相片
	 * 
	 * @param intent
	 */
	private void handleUploadPhoto(Intent intent) {
		try {

			User user = intent.getParcelableExtra(EXTRA_USER);
			Photo photo = intent.getParcelableExtra(EXTRA_PHOTO);

			if (user != null & photo != null) {
				UploadManager.getInstance().uploadPhoto(user, photo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传所有待上传的相片
	 */
	private void handleUploadAll(Intent intent) {
		try {
			User user = intent.getParcelableExtra(EXTRA_USER);
			if (user != null) {
				// A null or empty pending list means nothing is uploaded.
				List<Photo> photoList = AlbumDao.photos()
						.getPendingPhotos();
				if (photoList != null && photoList.size() > 0) {
					for (Photo p : photoList) {
						UploadManager.getInstance().uploadPhoto(user, p);
						Logger.info("uploadphotosall","status:" + p.getUploadStatus());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传相片
	 * 
	 * @param intent
	 */
	private void handleUploadAlbum(Intent intent) {
		try {

			User user = intent.getParcelableExtra(EXTRA_USER);

			if (user != null) {
				Album album = null;
				// Without EXTRA_ALBUM only the pending-photo pass runs.
				if (intent.hasExtra(EXTRA_ALBUM)) {
					album = intent.getParcelableExtra(EXTRA_ALBUM);
				}

				if (album != null) {
					UploadManager.getInstance().uploadAlbum(user, album);
				}
				// Runs after the album upload on the same intent, since both handlers read the
				// shared EXTRA_USER key, so any other pending photos are uploaded too.
				handleUploadAll(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
