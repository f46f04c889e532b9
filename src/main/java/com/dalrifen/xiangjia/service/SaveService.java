/*
 * Runs album, member, friend and photo operations off the main thread. The intent's action picks
 * one handler, and IntentService delivers these intents one at a time on a single worker thread.
 * Most handlers read their inputs from the extras keyed below and delegate to AlbumSyncService or
 * AlbumDao with the content resolver. They then send the returned status code to the
 * ResultReceiver stored under EXTRA_RECEIVER, if there is one. Callers must set both the action
 * and the extras that handler reads.
 */
package com.dalrifen.xiangjia.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.Logger;

import java.util.ArrayList;

/**
 * 保存专辑、成员及相片的后台服务
 */
public class SaveService extends IntentService {

	private static final String TAG = SaveService.class.getSimpleName();
	/**
	 * Also names the worker thread and prefixes every extra and action key, e.g. EXTRA_USER is the
	 * full class name followed by .extra.EXTRA_USER.
	 */
	private static final String SERVICE_NAME = SaveService.class.getName();

	public static final String EXTRA_RECEIVER = SERVICE_NAME + ".extra."
			+ "EXTRA_RECEIVER";

	public static final String EXTRA_USER = SERVICE_NAME + ".extra."
			+ "EXTRA_USER";

	public static final String EXTRA_ALBUM = SERVICE_NAME + ".extra."
			+ "EXTRA_ALBUM";

	public static final String EXTRA_ALBUM_REMOTE_ID = SERVICE_NAME
			+ ".extra." + "EXTRA_ALBUM_REMOTE_ID";

	public static final String EXTRA_MEMBER_LIST = SERVICE_NAME + ".extra."
			+ "EXTRA_MEMBER_LIST";

	/**
	 * Read by handleInsertMember, while handleDeleteMember reads EXTRA_MEMBER_LIST instead.
	 */
	public static final String EXTRA_FRIEND_LIST = SERVICE_NAME + ".extra."
			+ "EXTRA_FRIEND_LIST";

	public static final String EXTRA_PHOTO_PATH_LIST = SERVICE_NAME
			+ ".extra." + "EXTRA_PHOTO_PATH_LIST";

	public static final String EXTRA_LAST_QUERY_TIME = SERVICE_NAME
			+ ".extra." + "EXTRA_LAST_QUERY_TIME";

	public static final String ACTION_ADD_TO_ALBUM = SERVICE_NAME + ".action."
			+ "ACTION_ADD_TO_ALBUM";

	public static final String ACTION_QUERY_ALBUM = SERVICE_NAME + ".action."
			+ "ACTION_QUERY_ALBUM";

	public static final String ACTION_QUERY_ALBUM_LIST = SERVICE_NAME
			+ ".action." + "ACTION_QUERY_ALBUM_LIST";

	public static final String ACTION_INSERT_ALBUM = SERVICE_NAME + ".action."
			+ "ACTION_INSERT_ALBUM";

	public static final String ACTION_DELETE_ALBUM = SERVICE_NAME + ".action."
			+ "ACTION_DELETE_ALBUM";

	public static final String ACTION_UPDATE_ALBUM = SERVICE_NAME + ".action."
			+ "ACTION_UPDATE_ALBUM";
	
	public static final String ACTION_UPDATE_LOCAL_ALBUM = SERVICE_NAME + ".action."
			+ "ACTION_UPDATE_LOCAL_ALBUM";
	
	public static final String ACTION_DELETE_LOCAL_ALBUM = SERVICE_NAME + ".action."
			+ "ACTION_DELETE_LOCAL_ALBUM";

	public static final String ACTION_INSERT_MEMBER = SERVICE_NAME
			+ ".action." + "ACTION_INSERT_MEMBER";

	public static final String ACTION_DELETE_MEMBER = SERVICE_NAME
			+ ".action." + "ACTION_DELETE_MEMBER";

	public static final String ACTION_QUERY_FRIEND = SERVICE_NAME + ".action."
			+ "ACTION_QUERY_FRIEND";

	public static final String EXTRA_PHOTO = SERVICE_NAME + ".extra."
			+ "EXTRA_PHOTO";

	public static final String ACTION_INSERT_PHOTO = SERVICE_NAME
			+ ".action." + "ACTION_INSERT_PHOTO";

	public static final String ACTION_DELETE_PHOTO = SERVICE_NAME
			+ ".action." + "ACTION_DELETE_PHOTO";

	public static final String ACTION_UPDATE_PHOTO = SERVICE_NAME
			+ ".action." + "ACTION_UPDATE_PHOTO";

	/**
	 * The name given to IntentService names its worker thread.
	 */
	public SaveService() {
		super(SERVICE_NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Actions are matched with equals against the constants; an intent with any other action,
		// or none, falls through every branch and gets no result.
		final String action = intent.getAction();
		if (ACTION_QUERY_ALBUM_LIST.equals(action)) {
			handleQueryAlbumList(intent);
		} else if (ACTION_QUERY_ALBUM.equals(action)) {
			handleQueryAlbum(intent);
		} else if (ACTION_INSERT_ALBUM.equals(action)) {
			handleInsertAlbum(intent);
		} else if (ACTION_DELETE_ALBUM.equals(action)) {
			handleDeleteAlbum(intent);
		} else if (ACTION_UPDATE_ALBUM.equals(action)) {
			handleUpdateAlbum(intent);
		} else if (ACTION_UPDATE_LOCAL_ALBUM.equals(action)) {
			handleUpdateLocalAlbum(intent);
		} else if (ACTION_DELETE_LOCAL_ALBUM.equals(action)) {
			handleDeleteLocalAlbum(intent);
		} else if (ACTION_INSERT_PHOTO.equals(action)) {
			handleInsertPhoto(intent);
		}  else if (ACTION_DELETE_PHOTO.equals(action)) {
			handleDeletePhoto(intent);
		} else if (ACTION_UPDATE_PHOTO.equals(action)) {
			handleUpdatePhoto(intent);
		} else if (ACTION_INSERT_MEMBER.equals(action)) {
			handleInsertMember(intent);
		} else if (ACTION_DELETE_MEMBER.equals(action)) {
			handleDeleteMember(intent);
		} else if (ACTION_QUERY_FRIEND.equals(action)) {
			handleQueryFriend(intent);
		} else if (ACTION_ADD_TO_ALBUM.equals(action)) {
			handleAddToAlbum(intent);
		}
	}

	/**
	 * 查询专辑列表
	 * 
	 * @param intent
	 */
	private void handleQueryAlbumList(Intent intent) {
		final ResultReceiver receiver = intent
				.getParcelableExtra(EXTRA_RECEIVER);
		final User user = intent.getParcelableExtra(EXTRA_USER);

		// refreshAlbums fills this bundle, and the whole bundle is sent back to the receiver with
		// the returned status.
		Bundle resultData = new Bundle();
		int status = AlbumSyncService.refreshAlbums(getContentResolver(), user,
				resultData);
		if (receiver != null) {
			receiver.send(status, resultData);
		}
	}

	/**
	 * 查询专辑
	 * 
	 * @param intent
	 */
	private void handleQueryAlbum(Intent intent) {
		try {
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);
			final User user = intent.getParcelableExtra(EXTRA_USER);
			final Album album = intent.getParcelableExtra(EXTRA_ALBUM);

			// A missing album extra makes this call throw; the catch below swallows it and no
			// result reaches the receiver.
			Logger.info(TAG, "performQueryAlbum: " + album.toString());

			int status = AlbumSyncService.queryAlbum(getContentResolver(), user, album);

			Logger.info(TAG, "performQueryAlbum end");

			if (receiver != null) {
				// Only the status is reported; no data bundle goes back.
				receiver.send(status, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理添加专辑
	 * 
	 * @param intent
	 */
	private void handleInsertAlbum(Intent intent) {
		try {
			// The receiver, user, album and photo path list all come from extras; any left out by
			// the caller is null and is passed to createAlbum as is.
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);
			final User user = intent.getParcelableExtra(EXTRA_USER);
			final Album album = intent.getParcelableExtra(EXTRA_ALBUM);
			final ArrayList<String> photoPaths = intent
					.getStringArrayListExtra(EXTRA_PHOTO_PATH_LIST);

			// createAlbum receives the photo paths and fills resultData, which the caller gets
			// with the status.
			Bundle resultData = new Bundle();
			int status = AlbumSyncService.createAlbum(getContentResolver(), user, album,
					photoPaths, resultData);

			if (receiver != null) {
				receiver.send(status, resultData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除专辑
	 * 
	 * @param intent
	 */
	private void handleDeleteAlbum(Intent intent) {

		try {
			final Album album = intent.getParcelableExtra(EXTRA_ALBUM);
			final User user = intent.getParcelableExtra(EXTRA_USER);
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);

			// Whether the album is deleted or only left is decided inside deleteOrLeaveAlbum; this
			// handler just relays its status.
			int status = AlbumSyncService.deleteOrLeaveAlbum(getContentResolver(), user,
					album);

			if (receiver != null) {
				receiver.send(status, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Removes the album from the local cache only, with no AlbumSyncService call, and reports a
	 * fixed status 0 once deleteLocalAlbum returns without throwing.
	 */
	private void handleDeleteLocalAlbum(Intent intent) {

		try {
			final Album album = intent.getParcelableExtra(EXTRA_ALBUM);
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);

			AlbumDao.albums().deleteLocalAlbum(album);

			if (receiver != null) {
				receiver.send(0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Cache-only update, reported with status 0 when updateLocalAlbum does not throw.
	 */
	private void handleUpdateLocalAlbum(Intent intent) {

		try {
			final Album album = intent.getParcelableExtra(EXTRA_ALBUM);
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);

			AlbumDao.albums().updateLocalAlbum(album);

			if (receiver != null) {
				receiver.send(0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新专辑
	 * 
	 * @param intent
	 */
	private void handleUpdateAlbum(Intent intent) {

		try {
			final Album album = intent.getParcelableExtra(EXTRA_ALBUM);
			final User user = intent.getParcelableExtra(EXTRA_USER);
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);

			// Argument order here is album then user, unlike the other AlbumSyncService calls.
			int status = AlbumSyncService.updateAlbum(getContentResolver(), album,
					user);

			if (receiver != null) {
				receiver.send(status, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加家人
	 * 
	 * @param intent
	 */
	private void handleInsertMember(Intent intent) {
		try {

			final Album album = intent.getParcelableExtra(EXTRA_ALBUM);
			final User user = intent.getParcelableExtra(EXTRA_USER);
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);
			// The list is read raw and passed unchecked to insertMembers; if the extra is absent
			// it is null.
			final ArrayList memberList = intent
					.getParcelableArrayListExtra(EXTRA_FRIEND_LIST);

			int status = AlbumSyncService.insertMembers(getContentResolver(), user,
					album, memberList);

			if (receiver != null) {
				receiver.send(status, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除家人
	 * 
	 * @param intent
	 */
	private void handleDeleteMember(Intent intent) {
		try {

			final Album album = intent.getParcelableExtra(EXTRA_ALBUM);
			final User user = intent.getParcelableExtra(EXTRA_USER);
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);
			// Members to remove come from EXTRA_MEMBER_LIST, not the EXTRA_FRIEND_LIST key used
			// for insertion.
			final ArrayList memberList = intent
					.getParcelableArrayListExtra(EXTRA_MEMBER_LIST);

			int status = AlbumSyncService.deleteMembers(getContentResolver(), user,
					album, memberList);

			if (receiver != null) {
				receiver.send(status, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询好友
	 * 
	 * @param intent
	 */
	private void handleQueryFriend(Intent intent) {
		try {

			final User user = intent.getParcelableExtra(EXTRA_USER);
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);

			// refreshFriends takes only the resolver and user; the caller gets just its status.
			int status = AlbumSyncService.refreshFriends(getContentResolver(), user);

			if (receiver != null) {
				receiver.send(status, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加入专辑：1、先根据albumId 加入专辑
	 * 2、成功后再查询该专辑
	 * 
	 * @param intent
	 */
	private void handleAddToAlbum(Intent intent) {
		try {

			final User user = intent.getParcelableExtra(EXTRA_USER);
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);
			final String albumId = intent.getStringExtra(EXTRA_ALBUM_REMOTE_ID);

			int status = AlbumSyncService.addToAlbum(getContentResolver(), user,
					albumId);

			// Status 0 counts as a successful join. The same intent then gets a stub album holding
			// only the remote id, replacing any EXTRA_ALBUM the caller set, and goes to
			// handleQueryAlbum. That handler reads the receiver and user from it, so the caller
			// gets one result: the query status after a join, or the join status when the join
			// fails.
			if (status == 0) {
				Album album = new Album();
				album.setRemoteId(albumId);
				intent.putExtra(EXTRA_ALBUM, album);
				handleQueryAlbum(intent);
			} else {
				if (receiver != null) {
					receiver.send(status, null);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加照片
	 * 
	 * @param intent
	 */
	private void handleInsertPhoto(Intent intent) {
		try {
			final Album album = intent.getParcelableExtra(EXTRA_ALBUM);
			final ArrayList<String> photoPaths = intent
					.getStringArrayListExtra(EXTRA_PHOTO_PATH_LIST);
			final ResultReceiver receiver = intent
					.getParcelableExtra(EXTRA_RECEIVER);

			// Photos are added to the given album by path; no user extra is read for this action.
			int status = AlbumSyncService.addPhotos(getContentResolver(), album,
					photoPaths, null);

			if (receiver != null) {
				receiver.send(status, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 删除照片
	 * @param intent
	 */
	private void handleDeletePhoto(Intent intent) {
		try {
			final User user = intent.getParcelableExtra(EXTRA_USER);
			final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
			final Album album = intent.getParcelableExtra(EXTRA_ALBUM);
			final Photo photo = intent.getParcelableExtra(EXTRA_PHOTO);

			// The single photo from EXTRA_PHOTO is wrapped in a one-element list because
			// deletePhotos takes a list.
			ArrayList<Photo> photoList = new ArrayList<Photo>();
			photoList.add(photo);
			int status = AlbumSyncService.deletePhotos(getContentResolver(), user, album, photoList);
			if(receiver != null){
				receiver.send(status, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/** 更新照片，目前不做处理 */
	private void handleUpdatePhoto(Intent intent){
		
	}
	
}
