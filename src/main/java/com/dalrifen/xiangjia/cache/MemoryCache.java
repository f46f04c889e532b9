/*
 * Keeps one process-wide in-memory store for users, friends, albums, photos and members, with one
 * optional listener per model class that is told of inserts, updates and removals. Users sit in a
 * map keyed by getKey and the rest in long sparse arrays keyed by id, each guarded by its own
 * lock, while the listener map is guarded by the instance lock. Saves upsert and return the stored
 * instance itself, which other caches keep as their value. Lookups and list reads return copies so
 * callers cannot change stored state.
 */
package com.dalrifen.xiangjia.cache;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Friend;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryCache {

	private static MemoryCache instance = null;

	@SuppressWarnings("unchecked")
	android.support.v4.util.LongSparseArray albumCache;

	Map userCache;

	@SuppressWarnings("unchecked")
	android.support.v4.util.LongSparseArray photoCache;

	@SuppressWarnings("unchecked")
	android.support.v4.util.LongSparseArray memberCache;
	
	@SuppressWarnings("unchecked")
	android.support.v4.util.LongSparseArray friendCache;

	/**
	 * Holds one CacheListener per model Class; putting a second listener for the same class
	 * replaces the first.
	 */
	public Map listeners;

	@SuppressWarnings("unchecked")
	public MemoryCache() {
		this.albumCache = new android.support.v4.util.LongSparseArray();
		this.userCache = new HashMap();
		this.photoCache = new android.support.v4.util.LongSparseArray();
		this.memberCache = new android.support.v4.util.LongSparseArray();
		this.friendCache = new android.support.v4.util.LongSparseArray();
		this.listeners = new HashMap(0);
	}

	/**
	 * Builds the instance on the first call, rechecking under the class lock so that concurrent
	 * first calls create only one.
	 */
	public static MemoryCache getInstance() {
		if (instance == null) {
			synchronized (MemoryCache.class) {
				if (instance == null) {
					instance = new MemoryCache();

				}
			}
		}
		return instance;
	}

	/**
	 * Returns a copy, or null when no user is stored under the key.
	 */
	public User getUser(String key) {
		if (userCache.containsKey(key)) {
			synchronized (userCache) {
				return ((User) userCache.get(key)).copy();
			}
		} else {
			return null;
		}
	}

	public Album getAlbum(long albumId) {
		synchronized (albumCache) {
			Album album = (Album) albumCache.get(albumId);
			return album != null ? album.copy() : album;
		}

	}

	public Friend getFriend(long friendId) {
		synchronized (friendCache) {
			Friend friend = (Friend) friendCache.get(friendId);
			return friend != null ? friend.copy() : friend;
		}
	}

	/**
	 * Each get returns a copy of the stored item under that type's lock, or null for an unknown
	 * id.
	 */
	public Photo getPhoto(long photoId) {
		synchronized (photoCache) {
			Photo photo = (Photo) photoCache.get(photoId);
			return photo != null ? photo.copy() : photo;
		}

	}

	public Member getMember(long memberId) {
		synchronized (memberCache) {
			Member member = (Member) memberCache.get(memberId);
			return member != null ? member.copy() : member;
		}

	}

	/**
	 * Only Photo is handled: it returns the stored Photo itself, not a copy, for the model's id.
	 * Every other type, or an unknown id, gives null.
	 */
	@SuppressWarnings("unchecked")
	public Object getEntry(Class type, Object model) {
		if (type == Photo.class) {
			synchronized (photoCache) {

				return photoCache.get(((Photo) model).getId());

			}
		} else {
			return null;
		}
	}

	/**
	 * Returns null, not an empty list, when nothing is stored; entries whose value is null are
	 * skipped.
	 */
	@SuppressWarnings("unchecked")
	public List getFriends() {
		List all;
		int count = friendCache.size();
		if (count != 0) {
			all = new ArrayList();
			for (int i = 0; i < count; i++) {
				Friend friend = (Friend) friendCache.valueAt(i);
				if (friend != null) {
					all.add(friend.copy());

				}
			}
			return all;
		} else {
			return null;
		}

	}

	@SuppressWarnings("unchecked")
	public List getAlbums() {
		List all;
		int count = albumCache.size();
		if (count != 0) {
			all = new ArrayList();

			for (int i = 0; i < count; i++) {
				Album album = (Album) albumCache.valueAt(i);

				if (album != null) {

					all.add(album.copy());

				}
			}

			return all;
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public List getPhotos() {
		List all;
		int count = photoCache.size();
		if (count != 0) {
			all = new ArrayList();

			for (int i = 0; i < count; i++) {
				Photo photo = (Photo) photoCache.valueAt(i);

				if (photo != null) {

					all.add(photo.copy());

				}
			}

			return all;
		} else {
			return null;
		}
	}

	/**
	 * Upsert: an existing user is updated in place and onUpdate fires; otherwise a copy of the
	 * argument is stored and onInsert fires. Both listener calls receive the caller's object, not
	 * the stored one, and run while the user map's lock is held. The listener is fetched first
	 * under the instance lock, which guards the listener map.
	 */
	public User saveUser(User user) {

		String key = user.getKey();
		CacheListener listener = null;
		synchronized (this) {
			listener = (CacheListener) listeners.get(User.class);
		}
		synchronized (userCache) {
			User value = (User) userCache.get(key);

			if (value != null) {
				value.update(user);
				if (listener != null) {
					listener.onUpdate(user);
				}
			} else {
				value = user.copy();
				userCache.put(key, value);
				
				if (listener != null) {
					listener.onInsert(user);
				}

			}
			return value;
		}

	}
	
	/**
	 * Friends are keyed by their own id, so two friends with the same id share one slot and the
	 * later save updates the earlier one.
	 */
	public Friend saveFriend(Friend friend) {

		long friendId = friend.getId();
		CacheListener listener = null;
		synchronized (this) {
			listener = (CacheListener) listeners.get(Friend.class);
		}
		synchronized (friendCache) {
			Friend value = (Friend) friendCache.get(friendId);

			if (value != null) {
				value.update(friend);
				if (listener != null) {
					listener.onUpdate(friend);
				}
			} else {
				value = friend.copy();
				friendCache.put(friendId, value);
				
				if (listener != null) {
					listener.onInsert(friend);
				}

			}
			return value;
		}

	}



	/**
	 * Same upsert as the other saves. For example, saving album id 7 twice stores a copy and fires
	 * onInsert the first time, then updates that copy and fires onUpdate the second time,
	 * returning the same stored instance both times.
	 */
	public Album saveAlbum(Album album) {

		long albumId = album.getId();
		CacheListener listener = null;
		synchronized (this) {
			listener = (CacheListener) listeners.get(Album.class);
		}
		synchronized (albumCache) {
			Album value = (Album) albumCache.get(albumId);

			if (value != null) {
				value.update(album);
				if (listener != null) {
					listener.onUpdate(album);
				}
			} else {
				value = album.copy();
				albumCache.put(albumId, value);
				
				if (listener != null) {
					listener.onInsert(album);
				}

			}
			return value;
		}

	}

	/**
	 * The returned instance is the one AlbumCache keeps as its value, so later saves of the same
	 * id update what it holds.
	 */
	public Photo savePhoto(Photo photo) {

		long photoId = photo.getId();
		CacheListener listener = null;
		synchronized (this) {
			listener = (CacheListener) listeners.get(Photo.class);
		}
		synchronized (photoCache) {
			Photo value = (Photo) photoCache.get(photoId);

			if (value != null) {
				value.update(photo);
				if (listener != null) {
					listener.onUpdate(photo);
				}
			} else {
				value = photo.copy();
				photoCache.put(photoId, value);
				
				if (listener != null) {
					listener.onInsert(photo);
				}

			}
			return value;
		}

	}

	public Member saveMember(Member member) {

		long memberId = member.getId();
		CacheListener listener = null;
		synchronized (this) {
			listener = (CacheListener) listeners.get(Member.class);
		}
		synchronized (memberCache) {
			Member value = (Member) memberCache.get(memberId);

			if (value != null) {
				value.update(member);
				if (listener != null) {
					listener.onUpdate(member);
				}
			} else {
				value = member.copy();
				memberCache.put(memberId, value);
				
				if (listener != null) {
					listener.onInsert(member);
				}

			}
			return value;
		}

	}

	/**
	 * Removes the entry by id, then calls onRemove with the caller's object while holding the
	 * instance lock; a missing id still triggers the callback.
	 */
	public void deleteFriend(Friend friend) {

		synchronized (friendCache) {
			friendCache.delete(friend.getId());
		}
		synchronized (this) {
			CacheListener listener = (CacheListener) listeners
					.get(Friend.class);
			if (listener != null) {
				listener.onRemove(friend);
			}
		}
	}

	public void deleteAlbum(Album album) {

		synchronized (albumCache) {
			albumCache.delete(album.getId());
		}
		synchronized (this) {
			CacheListener listener = (CacheListener) listeners
					.get(Album.class);
			if (listener != null) {
				listener.onRemove(album);
			}
		}
	}

	public void deletePhoto(Photo photo) {

		synchronized (photoCache) {
			photoCache.delete(photo.getId());
		}
		synchronized (this) {
			CacheListener listener = (CacheListener) listeners
					.get(Photo.class);
			if (listener != null) {
				listener.onRemove(photo);
			}
		}
	}

	public void deleteMember(Member member) {

		synchronized (memberCache) {
			memberCache.delete(member.getId());
		}
		synchronized (this) {
			CacheListener listener = (CacheListener) listeners
					.get(Member.class);
			if (listener != null) {
				listener.onRemove(member);
			}
		}
	}

	/**
	 * Registration and removal lock the instance, the same lock every save and delete uses to read
	 * the listener map.
	 */
	@SuppressWarnings("unchecked")
	public void putListener(Class type, CacheListener listener) {
		synchronized (this) {
			listeners.put(type, listener);
		}
	}

	public void removeListener(Class type) {

		synchronized (this) {
			listeners.remove(type);
		}
	}

	

	/**
	 * put, remove and addListener forward to the matching save, delete and putListener methods.
	 */
	public Album put(Album album) {
		return saveAlbum(album);
	}

	public Friend put(Friend friend) {
		return saveFriend(friend);
	}

	public void remove(Album album) {
		deleteAlbum(album);
	}

	public void remove(Friend friend) {
		deleteFriend(friend);
	}

	public void addListener(Class type, CacheListener listener) {
		putListener(type, listener);
	}

	/**
	 * Saves the item with the save method of its class and returns the cached instance; a class
	 * this cache does not hold gives null.
	 */
	public Object putItem(Class type, CacheItem item) {
		if (type == User.class) {
			return saveUser((User) item);
		} else if (type == Album.class) {
			return saveAlbum((Album) item);
		} else if (type == Photo.class) {
			return savePhoto((Photo) item);
		} else if (type == Member.class) {
			return saveMember((Member) item);
		} else if (type == Friend.class) {
			return saveFriend((Friend) item);
		}
		return null;
	}

}
