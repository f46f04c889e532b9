/*
 * Photo repository over the shared cache and the PhotoStore singleton. Children are an album's
 * photos, looked up in cache and store by the album's local id. They are stamped with the album's
 * local and remote ids when fetched or linked. Unlike members, photos support full loads:
 * cachedAll, fetchAll and cacheAll read and write every photo, so loadAll caches the whole store
 * on first use.
 */
package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.cache.query.ResultFetcher;
import com.dalrifen.xiangjia.data.cache.CacheQuery;
import com.dalrifen.xiangjia.data.store.PhotoStore;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;

import java.util.List;

public class PhotoRepository extends BaseRepository {

	@Override
	protected QueryBuilder loadWith(ResultFetcher fetcher, Object parent) {
		// The parent is an Album, or null for loadAll.
		return queryWith(fetcher, (Album) parent);
	}

	@Override
	protected List cachedAll() {
		return source.getPhotos();
	}

	@Override
	protected List cachedChildren(Object parent) {
		return this.cachedPhotosOf((Album) parent);
	}

	@Override
	protected List fetchAll() {
		// Feeds FullLoadFetcher: a non-null list here marks the repository as loaded and is cached
		// whole through cacheAll.
		return PhotoStore.getInstance().findAll();
	}

	@Override
	protected List fetchChildren(Object parent) {
		return this.fetchPhotosOf((Album) parent);
	}

	@Override
	protected void cacheAll(List items) {
		source.savePhotos(items);
	}

	protected List cachedPhotosOf(Album album) {
		// Keys on the album's local id.
		return source.getPhotosByAlbum(album.getId());
	}

	protected List fetchPhotosOf(Album album) {
		return PhotoStore.getInstance().findByAlbum(album.getId());
	}

	@Override
	protected Object findById(long id) {
		return findPhoto(id);
	}

	protected Photo findPhoto(long id) {
		return source.getPhoto(id);
	}

	@Override
	protected Object findStored(long id) {
		return findLocalPhoto(id);
	}

	protected Photo findLocalPhoto(long id) {
		return (Photo) PhotoStore.getInstance().findById(id);
	}

	@Override
	protected void saveCached(Object data) {
		savePhotoLocal((Photo) data);
	}

	protected void savePhotoLocal(Photo photo) {
		source.savePhoto(photo);
	}

	@Override
	protected void saveStored(Object data) {
		updatePhotoRemote((Photo) data);
	}

	protected void updatePhotoRemote(Photo photo) {
		PhotoStore.getInstance().save(photo);
	}

	@Override
	protected void bindChild(Object data, Object parent) {
		setPhotoAlbum((Photo) data, (Album) parent);
	}

	protected void refreshPhotoCache(Photo photo) {
		// Uses the same cache call as savePhotoLocal.
		source.savePhoto(photo);
	}

	@Override
	protected void updateStored(Object data) {
		updateStoredPhoto((Photo) data);
	}

	protected void updateStoredPhoto(Photo photo) {
		PhotoStore.getInstance().update(photo);
	}

	@Override
	protected void deleteCached(Object data) {
		// Removes only the cache entry; deleteStored removes the store row.
		deletePhotoCache((Photo) data);
	}

	protected void deletePhotoRemote(Photo photo) {
		PhotoStore.getInstance().delete(photo);
	}

	protected void deletePhotoCache(Photo photo) {
		source.deletePhoto(photo);
	}

	@Override
	protected void deleteStored(Object data) {
		deletePhotoRemote((Photo) data);
	}

	@Override
	protected void refreshCached(Object data) {
		refreshPhotoCache((Photo) data);
	}

	protected void setPhotoAlbum(Photo photo, Album album) {
		// Both album ids are copied from the parent; this runs before the store save in link and
		// before caching in ChildFetcher.
		photo.setAlbumLocalId(album.getId());
		photo.setAlbumRemoteId(album.getRemoteId());
	}

	protected QueryBuilder queryCachedPhotos(List result, Album album) {
		return new CacheQuery(result, Photo.class, album);
	}

	protected QueryBuilder queryWith(ResultFetcher fetcher, Album album) {
		// The query is typed by Photo.class and scoped to the album, with the rows coming from the
		// fetcher.
		return new CacheQuery(Photo.class, album, fetcher);
	}

}
