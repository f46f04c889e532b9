/*
 * Album repository over the shared CacheManager cache and the AlbumStore singleton. Each
 * BaseRepository hook casts its Object argument to Album or User and forwards it to a typed helper
 * that calls either the cache or the store. Children are a user's albums: they are fetched from
 * the store by user id, stamped with that user's id and cached. loadChildren is overridden so that
 * every album it returns also carries its local photo count.
 */
package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.cache.query.ResultFetcher;
import com.dalrifen.xiangjia.data.cache.CacheQuery;
import com.dalrifen.xiangjia.data.repository.dao.DaoFactory;
import com.dalrifen.xiangjia.data.store.AlbumStore;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;

import java.util.List;

public class AlbumRepository extends BaseRepository {

	@Override
	protected QueryBuilder loadWith(ResultFetcher fetcher, Object parent) {
		// loadAll passes a null parent, which the cast lets through, so the full-load query gets a
		// null user.
		return queryWith(fetcher, (User) parent);
	}

	@Override
	protected List cachedAll() {
		return source.getAlbums();
	}

	@Override
	protected List cachedChildren(Object data) {
		return this.loadAlbumsByUser((User) data);
	}

	@Override
	protected List fetchAll() {
		return AlbumStore.getInstance().findAll();
	}

	@Override
	protected List fetchChildren(Object data) {
		return this.fetchRemoteAlbums((User) data);
	}

	@Override
	protected void cacheAll(List items) {
		source.saveAlbums(items);
	}

	protected List loadAlbumsByUser(User user) {
		return source.getAlbumsOf(user);
	}

	protected List fetchRemoteAlbums(User user) {
		// The store lookup uses the user's id, while the cache lookup receives the whole User.
		return AlbumStore.getInstance().findByUser(user.getId());
	}

	@Override
	protected Object findById(long id) {
		return findAlbum(id);
	}

	protected Album findAlbum(long id) {
		return source.getAlbum(id);
	}

	@Override
	protected Object findStored(long id) {
		return findLocalAlbum(id);
	}

	protected Album findLocalAlbum(long id) {
		return (Album) AlbumStore.getInstance().findById(id);
	}

	@Override
	protected void saveCached(Object data) {
		saveAlbumLocal((Album) data);
	}

	protected void saveAlbumLocal(Album album) {
		source.saveAlbum(album);
	}

	@Override
	protected void saveStored(Object data) {
		updateAlbumRemote((Album) data);
	}

	protected void updateAlbumRemote(Album album) {
		AlbumStore.getInstance().save(album);
	}

	@Override
	protected void bindChild(Object child, Object parent) {
		setOwner((Album) child, (User) parent);
	}

	protected void refreshAlbumCache(Album album) {
		source.saveAlbum(album);
	}

	@Override
	protected void updateStored(Object data) {
		updateStoredAlbum((Album) data);
	}

	protected void updateStoredAlbum(Album album) {
		AlbumStore.getInstance().update(album);
	}

	@Override
	protected void deleteCached(Object data) {
		// Removes only the cache entry; deleteStored removes the store row.
		deleteAlbumCache((Album) data);
	}

	protected void deleteAlbumRemote(Album album) {
		AlbumStore.getInstance().delete(album);
	}

	@Override
	protected void deleteStored(Object data) {
		deleteAlbumRemote((Album) data);
	}

	protected void deleteAlbumCache(Album album) {
		source.deleteAlbum(album);
	}

	@Override
	protected void refreshCached(Object data) {
		refreshAlbumCache((Album) data);
	}

	protected void setOwner(Album album, User user) {
		// Runs on albums fetched from the store before they are cached, and in link before the
		// store save, so fetched and linked albums point at their owner.
		album.setUserId(user.getId());
	}

	protected QueryBuilder queryCachedAlbums(List result, User user) {
		return new CacheQuery(result, Album.class, user);
	}

	@Override
	public QueryBuilder loadChildren(Object parent) {
		// BaseRepository.queryBuilder(parent) calls loadChildren, so it also goes through this
		// counting path.
		return loadAlbumsWithLocalCount((User) parent);
	}

	public QueryBuilder loadAlbumsWithLocalCount(User user) {
		// Calls the base version, which builds the query with a ChildFetcher, instead of looping
		// back into this override.
		QueryBuilder query = super.loadChildren(user);
		List result = query.getResult();
		// A null result skips counting, and withList then receives null.
		if ( result != null ) {
			for ( Object data : result ) {
				Album album = (Album) data;
				// Each album costs one countPhotos call, so ten albums mean ten count queries.
				album.setLocalPhotoCount(DaoFactory.albumPhotoRepository().countPhotos(album));
			}
		}
		return query.withList(result);
	}

	protected QueryBuilder queryWith(ResultFetcher fetcher, User user) {
		return new CacheQuery(Album.class, user, fetcher);
	}

}
