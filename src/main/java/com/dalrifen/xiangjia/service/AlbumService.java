/*
 * Static front end that turns album, member and friend operations into Intents for SaveService and
 * starts it; nothing is returned to the caller. buildIntent sets the action and receiver and adds
 * user and album only when they are non-null. The list and remote-id operations add their own
 * extra before starting. Several public methods are plain aliases of others.
 */
package com.dalrifen.xiangjia.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;

import java.util.ArrayList;

/**
 * 启动SaveService处理专辑、成员及好友的请求，结果发给receiver
 */
public final class AlbumService {

	private AlbumService() {
	}

	/**
	 * The receiver is always stored, even when null; a null user or album leaves its extra absent
	 * rather than present with a null value.
	 */
	private static Intent buildIntent(Context context, String action, User user,
			ResultReceiver receiver, Album album) {
		Intent intent = new Intent(context, SaveService.class);
		intent.setAction(action);
		intent.putExtra(SaveService.EXTRA_RECEIVER, receiver);
		if (user != null) {
			intent.putExtra(SaveService.EXTRA_USER, user);
		}
		if (album != null) {
			intent.putExtra(SaveService.EXTRA_ALBUM, album);
		}
		return intent;
	}

	private static void start(Context context, String action, User user,
			ResultReceiver receiver, Album album) {
		context.startService(buildIntent(context, action, user, receiver, album));
	}

	/** 同步专辑列表 */
	public static void startAlbumSync(Context context, User user, ResultReceiver receiver) {
		start(context, SaveService.ACTION_QUERY_ALBUM_LIST, user, receiver, null);
	}

	/**
	 * Same as startAlbumSync: it queries the whole album list, while the four-argument overload
	 * queries one album.
	 */
	public static void syncAlbum(Context context, User user, ResultReceiver receiver) {
		startAlbumSync(context, user, receiver);
	}

	/** 同步单个专辑 */
	public static void syncAlbum(Context context, User user, ResultReceiver receiver, Album album) {
		start(context, SaveService.ACTION_QUERY_ALBUM, user, receiver, album);
	}

	/** 同步好友列表 */
	public static void startFriendSync(Context context, User user, ResultReceiver receiver) {
		start(context, SaveService.ACTION_QUERY_FRIEND, user, receiver, null);
	}

	/**
	 * Starts the friend-list query, exactly as startFriendSync does.
	 */
	public static void fetchMembers(Context context, User user, ResultReceiver receiver) {
		startFriendSync(context, user, receiver);
	}

	/** 把所选好友加入专辑 */
	public static void addMembers(Context context, User user, ResultReceiver receiver,
			Album album, ArrayList friends) {
		Intent intent = buildIntent(context, SaveService.ACTION_INSERT_MEMBER, user, receiver, album);
		// The list travels as a parcelable list extra, so its elements must be Parcelable for the
		// Intent to carry them.
		intent.putParcelableArrayListExtra(SaveService.EXTRA_FRIEND_LIST, friends);
		context.startService(intent);
	}

	/** 从专辑中删除成员 */
	public static void removeMembers(Context context, User user, ResultReceiver receiver,
			Album album, ArrayList members) {
		Intent intent = buildIntent(context, SaveService.ACTION_DELETE_MEMBER, user, receiver, album);
		// Uses a different extra key from addMembers, so members and friends arrive under separate
		// keys.
		intent.putParcelableArrayListExtra(SaveService.EXTRA_MEMBER_LIST, members);
		context.startService(intent);
	}

	/** 修改专辑信息 */
	public static void updateAlbum(Context context, User user, ResultReceiver receiver, Album album) {
		start(context, SaveService.ACTION_UPDATE_ALBUM, user, receiver, album);
	}

	/**
	 * Alias of updateAlbum: no name is passed separately, so the album must already hold the new
	 * one.
	 */
	public static void rename(Context context, User user, ResultReceiver receiver, Album album) {
		updateAlbum(context, user, receiver, album);
	}

	/** 删除或退出专辑 */
	public static void deleteAlbum(Context context, User user, ResultReceiver receiver, Album album) {
		start(context, SaveService.ACTION_DELETE_ALBUM, user, receiver, album);
	}

	/** 只更新本地专辑 */
	public static void updateAlbumState(Context context, User user, ResultReceiver receiver, Album album) {
		start(context, SaveService.ACTION_UPDATE_LOCAL_ALBUM, user, receiver, album);
	}

	/** 只删除本地专辑 */
	public static void removeAlbum(Context context, User user, ResultReceiver receiver, Album album) {
		start(context, SaveService.ACTION_DELETE_LOCAL_ALBUM, user, receiver, album);
	}

	/** 根据专辑id加入专辑 */
	public static void joinAlbum(Context context, User user, ResultReceiver receiver, String albumRemoteId) {
		// No album object is sent here, only its remote id under its own extra.
		Intent intent = buildIntent(context, SaveService.ACTION_ADD_TO_ALBUM, user, receiver, null);
		intent.putExtra(SaveService.EXTRA_ALBUM_REMOTE_ID, albumRemoteId);
		context.startService(intent);
	}
}
