/*
 * Routes cache calls either straight to the shared MemoryCache or through per-user UserCache
 * objects kept in a map by user id. Friend and album writes find the owner through MemoryCache and
 * go to that user's UserCache. Photo and member writes find their album through MemoryCache by
 * album local id and go to that album's entry in the owner's UserCache. loadUser must run for a
 * user before any routed write or per-album read for that user, otherwise getUserCache throws
 * ValidationException. Writes whose owner or album is not in MemoryCache are dropped silently.
 */
package com.dalrifen.xiangjia.cache;

import com.dalrifen.xiangjia.exception.ValidationException;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Friend;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CacheStoreImpl implements CacheStore {
	
	/**
	 * Maps user id to UserCache; it is filled only by loadUser.
	 */
	Map userCaches;
	
	MemoryCache cache;
	

	@SuppressWarnings("unchecked")
	CacheStoreImpl(){
		this.userCaches = new HashMap(0);
		
		this.cache = MemoryCache.getInstance();
		
	}

	

	public List getFriends() {
		
		return cache.getFriends();
	}

	public List getAlbums() {
		
		return cache.getAlbums();
	}
	
	public List getPhotos() {
		
		return cache.getPhotos();
	}
	
	public List getAlbumsOf(User user) {
		
		UserCache userCache = (UserCache) userCaches.get(user.getId());

		// Returns null, rather than throwing, when the user was never loaded.
		return userCache != null ? userCache.getAlbums() : null;
	}
	
	public List getFriendsOf(User user) {
		
		UserCache userCache = (UserCache) userCaches.get(user.getId());

		return userCache != null ? userCache.getFriends() : null;
	}
	


	/**
	 * Null when the album id is unknown to MemoryCache; a known album whose owner was not loaded
	 * throws ValidationException.
	 */
	public List getPhotosByAlbum(long albumId) {
		
		Album album = cache.getAlbum(albumId);

		return album == null ? null
				: getUserCache(album.getUserId()).getAlbumEntry(albumId)
						.getPhotos();
	}
	
	public List getMembersByAlbum(long albumId) {
		
		Album album = cache.getAlbum(albumId);

		return album == null ? null
				: getUserCache(album.getUserId()).getAlbumEntry(albumId)
						.getMembers();
	}
	

	public Friend getFriend(long friendId) {
		
		return cache.getFriend(friendId);
	}

	public Album getAlbum(long albumId) {
		
		return cache.getAlbum(albumId);
	}

	public Photo getPhoto(long photoId) {
		
		return cache.getPhoto(photoId);
	}
	
	public Member getMember(long memberId) {

		Member member = cache.getMember(memberId);
		return member != null ? member.copy() : member;
	}
	

	public void loadUser(User user) {
		
		String userId = user.getId();

		// The first load registers a UserCache built around the instance MemoryCache stores; a
		// repeat load updates the existing one instead.
		UserCache userCache = (UserCache) userCaches.get(userId);

		if (userCache == null) {
			userCaches.put(userId, new UserCache(cache.saveUser(user)));
			
		} else {
			userCache.updateUser(user);
		} 
		 
	}
	
	public void saveFriend(Friend friend) {
		
		User user = cache.getUser(friend.getUserId());
		if (user != null) {
			getUserCache(user.getId()).saveFriend(friend);
		}

	}

	public void saveAlbum(Album album) {
		
		User user = cache.getUser(album.getUserId());

		if (user != null) {
			getUserCache(user.getId()).saveAlbum(album);
		}

	}

	public void savePhoto(Photo photo) {

		
		// The album is looked up by the photo's local album id, so a photo whose album is not
		// cached is ignored.
		Album album = cache.getAlbum(photo.getAlbumLocalId());

		if (album != null) {
			getUserCache(album.getUserId()).getAlbumEntry(album.getId())
					.putPhoto(photo);
		}
	}
	
	public void saveMember(Member member) {

		
		Album album = cache.getAlbum(member.getAlbumLocalId());

		if (album != null) {
			getUserCache(album.getUserId()).getAlbumEntry(album.getId())
					.putMember(member);
		}
	}
	
	



	/**
	 * Deleting needs the owner cached in MemoryCache; if the owner is absent, the call does
	 * nothing.
	 */
	public void deleteFriend(Friend friend) {
		
		User user = cache.getUser(friend.getUserId());
		if (user != null) {
			getUserCache(user.getId()).removeFriend(friend);
		}
	}

	public void deleteAlbum(Album album) {
		
		User user = cache.getUser(album.getUserId());
		if (user != null) {
			getUserCache(user.getId()).removeAlbum(album);
		}
	}

	public void deletePhoto(Photo photo) {
		
		Album album = cache.getAlbum(photo.getAlbumLocalId());

		if (album != null) {
			getUserCache(album.getUserId()).getAlbumEntry(album.getId())
					.removePhoto(photo);
		}

	}

	public void deleteMember(Member member) {
		
		Album album = cache.getAlbum(member.getAlbumLocalId());

		if (album != null) {
			getUserCache(album.getUserId()).getAlbumEntry(album.getId())
					.removeMember(member);
		}

	}

	private UserCache getUserCache(String userId) {
		
		// Checked and read under the map's lock so that the containsKey result and the get agree.
		synchronized (userCaches) {
			if (!userCaches.containsKey(userId)) {
				throw new ValidationException();
			} else {
				return (UserCache) userCaches.get(userId);
			}
		}
	}


	/**
	 * Writes each friend straight to MemoryCache without going through any UserCache; a null list
	 * does nothing.
	 */
	@Override
	public void saveFriends(List friends) {
		if(friends != null){
			Iterator iter = friends.iterator();
			while(iter.hasNext()){
				Friend friend = (Friend) iter.next();
				cache.saveFriend(friend);
			}
		}
		
	}

	@Override
	public void saveAlbums(List albums) {
		if(albums != null){
			Iterator iter = albums.iterator();
			while(iter.hasNext()){
				Album album = (Album) iter.next();
				cache.saveAlbum(album);
			}
		}
		
	}

	@Override
	public void savePhotos(List photos) {
		if(photos != null){
			Iterator iter = photos.iterator();
			while(iter.hasNext()){
				Photo photo = (Photo) iter.next();
				cache.savePhoto(photo);
			}
		}
		
	}

}
