/*
 * Declares the app's cache operations: loading a user, saving and deleting friends, albums, photos
 * and members, and reading them back by id, as global lists, per user or per album. CacheStoreImpl
 * implements it, and CacheManager hands out one shared instance.
 */
package com.dalrifen.xiangjia.cache;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Friend;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;

import java.util.List;

public interface CacheStore {
	
	public void loadUser(User user);
	
	public void saveFriend(Friend friend);
	
	public void saveAlbum(Album album);
	
	public void savePhoto(Photo photo);
	
	public void saveMember(Member member);
	
	public void deleteFriend(Friend friend);
	
	public void deleteAlbum(Album album);
	
	public void deletePhoto(Photo photo);
	
	public void deleteMember(Member member);
	
	public List getFriends();
	
	public List getAlbums();
	
	public List getPhotos();
	
	public List getAlbumsOf(User user);
	
	public List getFriendsOf(User user);
	
	
	public List getPhotosByAlbum(long albumId);
	
	public List getMembersByAlbum(long albumId);
	
	public Friend getFriend(long friendId);
	
	public Album getAlbum(long albumId);
	
	public Photo getPhoto(long photoId);
	
	public Member getMember(long memberId);
	
	/**
	 * Bulk saves take raw lists whose elements CacheStoreImpl casts to Friend, Album and Photo
	 * respectively.
	 */
	public void saveFriends(List friends);
	
	public void saveAlbums(List albums);
	
	public void savePhotos(List photos);

}
