/*
 * Singleton repository for album photos. Writes go through PhotoRepository's link, remove and
 * save. Reads build a QueryBuilder scoped to one album, add filters or an ordering, then call
 * getResult. Reads across albums, such as pending uploads or a user's recent photos, skip the
 * builder and ask PhotoStore directly. Many public names only forward to one implementation, so
 * changing that implementation changes every alias.
 */
package com.dalrifen.xiangjia.data.cache;

import com.dalrifen.xiangjia.data.store.PhotoStore;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.repository.AlbumPhotoRepository;
import com.dalrifen.xiangjia.repository.PhotoRepository;
import com.dalrifen.xiangjia.repository.QueryBuilder;

import java.util.List;

/**
 * Process-wide singleton over PhotoRepository: the photos of an album, kept in the cache and the
 * store together. Callers reach it under several names through AlbumDao, hence the aliases. Lists
 * are new ArrayLists, so callers may sort or reverse them.
 */
public class PhotoCache extends PhotoRepository implements AlbumPhotoRepository {
    /**
     * Null until the first getInstance call creates it.
     */
    private static PhotoCache instance;

    private PhotoCache() {
    }

    public static PhotoCache getInstance() {
        if (instance == null) {
            synchronized (PhotoCache.class) {
                if (instance == null) {
                    instance = new PhotoCache();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the photo to the album and writes it; a new photo gets its id.
     */
    public void insert(Object album, Object photo) {
        // Takes untyped arguments and passes them to link unchanged.
        link(album, photo);
    }

    /**
     * Inserts the photo and tells whether it got a row id.
     */
    public boolean insertPhoto(Album album, Photo photo) {
        link(album, photo);
        // Judged after link by the photo's id: a positive id counts as stored, and 0 or less does
        // not.
        return photo.getId() > 0;
    }

    public boolean tryUpdate(Album album, Photo photo) {
        return insertPhoto(album, photo);
    }

    public boolean insertIfAbsent(Album album, Photo photo) {
        return insertPhoto(album, photo);
    }

    public void update(Photo photo) {
        remove(photo);
    }

    public void updatePhoto(Photo photo) {
        update(photo);
    }

    @Override
    public void insertAll(Album album, List photos) {
        for (Object photo : photos) {
            // Photos are linked one at a time; if link throws, the photos after it are not linked.
            link(album, photo);
        }
    }

    @Override
    public void updateAll(List photos) {
        for (Object photo : photos) {
            remove(photo);
        }
    }

    @Override
    public void deleteAll(List photos) {
        for (Object photo : photos) {
            save(photo);
        }
    }

    /**
     * True when another photo of the album has the same md5; the photo's own row never counts.
     */
    @Override
    public boolean hasPhoto(Album album, Photo photo) {
        // For example, if rows 7 and 9 share an md5, checking row 7 matches row 9 and gives true.
        // If only row 7 has that md5, the id clause excludes it and the result is false.
        return !queryBuilder(album).matchAll()
                .where("md5", "=", photo.getMd5())
                .where("id", "!=", photo.getId())
                .getResult().isEmpty();
    }

    @Override
    public boolean isInAlbum(Album album, Photo photo) {
        return hasPhoto(album, photo);
    }

    public boolean exists(Album album, Photo photo) {
        return hasPhoto(album, photo);
    }

    public boolean updateIfExists(Album album, Photo photo) {
        return hasPhoto(album, photo);
    }

    public boolean tryInsert(Album album, Photo photo) {
        return hasPhoto(album, photo);
    }

    public boolean containsPhoto(Album album, Photo photo) {
        return hasPhoto(album, photo);
    }

    /**
     * The album's photos with the given remote id; a null remote id gives all of them.
     */
    @Override
    public List<Photo> queryByRemoteId(Album album, String remoteId) {
        QueryBuilder builder = queryBuilder(album);
        // A null remoteId returns the unfiltered album query; it does not look for rows whose
        // remoteId is null.
        return remoteId == null ? builder.getResult() : builder.where("remoteId", "=", remoteId).getResult();
    }

    /**
     * The album's photos that carry an md5, the key of the sync merge.
     */
    @Override
    public List<Photo> queryRemoteIds(Album album) {
        return queryBuilder(album).whereNotEmpty("md5").getResult();
    }

    public List<Photo> queryMd5NotNull(Album album) {
        return queryRemoteIds(album);
    }

    /**
     * The album's photos by ascending id.
     */
    @Override
    public List<Photo> queryIds(Album album) {
        return queryBuilder(album).orderByAscending("id").getResult();
    }

    /**
     * Photos of every album whose upload is not finished, read from the store.
     */
    @Override
    public List<Photo> listAllPhotos() {
        // Not scoped to an album, so it goes to the store rather than through queryBuilder.
        return PhotoStore.getInstance().findPending();
    }

    public List<Photo> getPendingPhotos() {
        return listAllPhotos();
    }

    public List<Photo> getAll() {
        return listAllPhotos();
    }

    @Override
    public List<Photo> findRecentPhotos(User user, int count) {
        // Queries by the user's id, so a null user throws NullPointerException here.
        return PhotoStore.getInstance().findRecent(user.getId(), count);
    }

    public List<Photo> queryRecent(User user, int count) {
        return findRecentPhotos(user, count);
    }

    /**
     * Photos of the album that are not deleted.
     */
    @Override
    public int countPhotos(Album album) {
        // Counts by fetching the matching rows and taking the size of the list.
        return queryBuilder(album).where("deleted", "=", 0).getResult().size();
    }

    /**
     * Photos of the album still to be uploaded.
     */
    @Override
    public int countByAlbum(Album album) {
        // Any uploadStatus other than 0 counts as still to upload: statuses 0, 1 and 2 give a
        // count of 2.
        return queryBuilder(album).where("uploadStatus", "!=", 0).getResult().size();
    }
}
