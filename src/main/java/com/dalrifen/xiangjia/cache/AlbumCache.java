/*
 * Holds one album's photos and members keyed by id, where each stored value is the instance
 * MemoryCache itself keeps, so an update saved through MemoryCache shows up here too. Every put
 * stamps the item with the album's user id before saving it to the shared store. Every remove
 * clears both the local map and the shared store. Reads hand out copies, and each map is guarded
 * by its own lock.
 */
package com.dalrifen.xiangjia.cache;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AlbumCache {
	
	android.support.v4.util.LongSparseArray photoCache;
	
	android.support.v4.util.LongSparseArray memberCache;
	
	Album  album;
	
	MemoryCache store;
	
	public AlbumCache(Album album){
		this.album = album;
		this.photoCache = new android.support.v4.util.LongSparseArray();
		this.memberCache = new android.support.v4.util.LongSparseArray();
		this.store = MemoryCache.getInstance();
	}
	
	
	
	/**
	 * Mutates the caller's photo: its user id is overwritten with the album's before it is saved.
	 */
	public void putPhoto(Photo photo){
		photo.setUserId(album.getUserId());
		
		synchronized(photoCache){
			photoCache.put(photo.getId(), store.savePhoto(photo));
			
		}
	}
	
	public void putMember(Member member){
		member.setUserId(album.getUserId());
		
		synchronized(memberCache){
			memberCache.put(member.getId(), store.saveMember(member));
			
		}
	}
	
	
	public void removePhoto(Photo photo) {
		synchronized (photoCache) {
			photoCache.delete(photo.getId());
		}
		store.deletePhoto(photo);
	}
	
	public void removeMember(Member member) {
		synchronized (memberCache) {
			memberCache.delete(member.getId());
		}
		store.deleteMember(member);
	}

	/**
	 * Copies each stored photo so callers cannot change cached state; an empty map gives an
	 * immutable empty list.
	 */
	@SuppressWarnings("unchecked")
	public List getPhotos() {
		List all;
		int count = photoCache.size();
		if (count != 0) {
			all = new ArrayList();

			synchronized (photoCache) {
				for (int i = 0; i < photoCache.size(); i++) {
					Photo photo = (Photo) photoCache.valueAt(i);

					if (photo != null) {

						all.add(photo.copy());

					}
				}
			}

			return all;
		} else {
			return Collections.emptyList();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List getMembers() {
		List all;
		int count = memberCache.size();
		if (count != 0) {
			all = new ArrayList();

			synchronized (memberCache) {
				for (int i = 0; i < memberCache.size(); i++) {
					Member member = (Member) memberCache.valueAt(i);

					if (member != null) {

						all.add(member.copy());

					}
				}
			}

			return all;
		} else {
			return Collections.emptyList();
		}
	}

	public Album getAlbum() {
		return album.copy();
	}
	
	/**
	 * Updates the held album in place rather than replacing it, so the object this cache holds
	 * stays the same.
	 */
	public void setAlbum(Album album) {
		this.album.update(album);
	}
	
	
	
	
}
