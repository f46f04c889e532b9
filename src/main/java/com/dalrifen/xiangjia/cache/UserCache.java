/*
 * Keeps one user's albums and friends in two id-keyed sparse arrays and registers each saved
 * object with the shared MemoryCache singleton. Albums are wrapped in AlbumCache entries and
 * unwrapped by getAlbums, while friends hold whatever store.put returns and are handed out as
 * copies. Each array is locked on itself while it is walked or changed, and removals drop the
 * local entry before removing the object from the shared store.
 */
package com.dalrifen.xiangjia.cache;

import android.support.v4.util.LongSparseArray;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Friend;
import com.dalrifen.xiangjia.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户维度下的数据缓存管理，用户缓存有三种数据，
 * 一是用户本身，二是该用户的好友列表，三是用户下的相册。
 */

public class UserCache {
	/**
	 * Owner of the cached data; saveAlbum and saveFriend stamp its id onto each object they save.
	 */
	User user;
	//相册列表
	LongSparseArray albums;
	//好友列表
	LongSparseArray friends;
	MemoryCache store;

	public UserCache(User user) {
		this.user = user;
		albums = new LongSparseArray(0);
		friends = new LongSparseArray(0);
		store = MemoryCache.getInstance();
	}

	public List getAlbums() {
		int count = albums.size(); //获取数据个数
		List fromCache;
		if (count != 0) {
			fromCache = new ArrayList();
			synchronized (albums) { //同步锁
				for (int i = 0; i < albums.size(); i++) { //for循环
					AlbumCache entry = (AlbumCache) albums.valueAt(i);
					if (entry != null)
						fromCache.add(entry.getAlbum()); //添加到返回列表里面
				}
			}
		} else {
			// The empty case returns an immutable shared list, unlike getFriends, which returns a
			// new mutable one.
			fromCache = Collections.emptyList();
		}
		return fromCache;
	}

	public List getFriends() {
		int count = friends.size();
		List fromCache;
		if (count != 0) {
			fromCache = new ArrayList();
			synchronized (friends) {
				for (int i = 0; i < friends.size(); i++) {
               Friend friend = (Friend) friends.valueAt(i);
                   if (friend != null)
						fromCache.add(friend.copy());
				}
			}
		} else {
			fromCache = new ArrayList(0);
		}
		return fromCache;
	}

	public void saveAlbum(Album album) {
		album.setUserId(user.getId());
		long localId = album.getId();
		synchronized (albums) {
			AlbumCache entry = (AlbumCache) albums.get(localId);
			if (entry == null) {
				// A new id registers the album with the shared store and wraps the result; a known
				// id only swaps the album inside the existing entry, so store.put is not called
				// again.
				entry = new AlbumCache(store.put(album));
				albums.put(localId, entry);
			} else {
				entry.setAlbum(album);
			}
		}
	}

	public void removeAlbum(Album album) {
		synchronized (albums) {
			albums.delete(album.getId());
		}
		store.remove(album);
	}

	public void saveFriend(Friend friend) {
		friend.setUserId(user.getId());
		synchronized (friends) {
			friends.put(friend.getId(), store.put(friend));
		}
	}

	public void removeFriend(Friend friend) {
		synchronized (friends) {
			friends.delete(friend.getId());
		}
		store.remove(friend);
	}

	public AlbumCache getAlbumEntry(long localId) {
		return (AlbumCache) albums.get(localId);
	}

	public void updateUser(User user) {
		this.user.update(user);
	}

}
