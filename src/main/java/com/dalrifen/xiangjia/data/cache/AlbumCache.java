/*
 * Album data access on AlbumRepository: writes go to the superclass or to AlbumStore and the album
 * source, then listeners hear of them through AlbumActions with a change code. The interface
 * methods link, remove and save reach the superclass method of the same name by way of setOwner,
 * update and delete, which then send codes 1, 2 and 3. Reads start from loadAlbumsWithLocalCount
 * and add conditions and ordering to the QueryBuilder it returns. getInstance hands out one shared
 * instance.
 */
package com.dalrifen.xiangjia.data.cache;

import com.dalrifen.xiangjia.data.store.AlbumStore;
import com.dalrifen.xiangjia.repository.AlbumDao;
import com.dalrifen.xiangjia.repository.AlbumRepository;
import com.dalrifen.xiangjia.repository.QueryBuilder;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.ui.activity.AlbumActions;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlbumCache extends AlbumRepository implements AlbumDao {
    private static AlbumCache instance;

    @Override
    public void link(Object obj, Object obj1) {
        setOwner((User) obj, (Album) obj1);
    }


    @Override
    public void remove(Object obj) {
        update((Album) obj);
    }


    @Override
    public void save(Object obj) {
        delete((Album) obj);
    }

    private AlbumCache () {
    }

    /**
     * Builds the single instance on first use; the second null check inside the class lock stops
     * two threads that both passed the first check from each creating one.
     */
    public static AlbumCache getInstance() {
        if (instance == null) {
            synchronized (AlbumCache.class) {
                if (instance == null) {
                    instance = new AlbumCache();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners tell changes apart only by this code: 1 here, 2 from notifyUpdated and 3 from
     * notifyDeleted.
     */
    protected void notifyAdded(Album album) {
        AlbumActions.notifyAlbumChanged(album, 1);
    }

    protected void notifyUpdated(Album album) {
        AlbumActions.notifyAlbumChanged(album, 2);
    }

    protected void notifyDeleted(Album album) {
        AlbumActions.notifyAlbumChanged(album, 3);
    }

    /**
     * Listeners are told only after the superclass write returns; an exception from the write
     * skips the notification.
     */
    public void setOwner(User u, Album album) {
        super.link(u, album);
        notifyAdded(album);
    }

    public void update(Album album) {
        super.remove(album);
        notifyUpdated(album);
    }

    public void delete(Album album) {
        super.save(album);
        notifyDeleted(album);
    }


    @Override
    public void insertAlbum(User user, Album album, List photos, List members) {
        if (user == null) {
            return;
        }

        AlbumStore.insertWithChildren(user.getId(), album, photos, members);
        // The user id is set on album after insertWithChildren but before saveAlbum, so the saved
        // album carries it.
        album.setUserId(user.getId());

        source.saveAlbum(album);
        notifyAdded(album);
    }


    @Override
    public List<Album> queryAll(User user) {
        // A null user gets an unmodifiable empty list; otherwise only albums whose deleted flag is
        // 0, newest newAddTime first.
        return user == null
                ? Collections.<Album>emptyList()
                : loadAlbumsWithLocalCount(user)
                .where("deleted","=", 0)
                .orderByDescending("newAddTime")
                .getResult();
    }


    @Override
    public Album findByRemoteId(User user, String remoteId) {
        Album ret = null;
        if (user != null) {
            // matchAll makes both conditions required, so an album must be undeleted and carry
            // this remoteId; with CacheQuery, two conditions without it would throw
            // AmbiguousWhereException. If several albums share the remoteId, the createdDate
            // descending sort puts the newest at index 0; a null user or no match gives null.
            List<Album> albums = loadAlbumsWithLocalCount(user)
                    .where("deleted","=", 0)
                    .matchAll()
                    .where("remoteId", "=", remoteId)
                    .orderByDescending("createdDate")
                    .getResult();
            if (albums != null && !albums.isEmpty()) {
                ret = albums.get(0);
            }
        }
        return ret;
    }


    @Override
    public void addRemotePhotoCount(Album album, int count) {
        // The empty row is written before the lock is taken, so it is added even if the album is
        // not found below.
        AlbumStore.insertEmptyRow(album.getId(), count);
        synchronized (AlbumCache.class) {
            // The album is read again from source inside the class lock, so the increment applies
            // to the stored count rather than the object passed in, and two calls cannot
            // interleave between read and save. Example: stored count 10 with count 3 saves 13; if
            // source has no such album, nothing is saved or notified.
            Album updated = source.getAlbum(album.getId());
            if (updated != null) {
                int oldCount = updated.getRemotePhotoCount();
                updated.setRemotePhotoCount(oldCount + count);
                source.saveAlbum(updated);


                notifyUpdated(updated);
            }
        }
    }


    @Override
    public void insertAll(User user, List albums,
                          Map tags, Map members) {

        if (user == null || albums == null || albums.isEmpty()) {
            return;
        }
        // Albums are inserted newest createdDate first; each one's lists are looked up by its
        // remoteId, so a remoteId absent from a map passes null for that list.
        QueryBuilder builder = queryFromList(albums, user)
                .orderByDescending("createdDate");
        List<Album> albumList = builder.getResult();
        for (Album album : albumList) {
            String remoteId = album.getRemoteId();
            List tagList = (List) tags.get(remoteId);
            insertAlbum(user, album, (List) members.get(remoteId), tagList);
        }
    }


    @Override
    public List<Album> queryBasicInfo(User user) {
        // Unlike queryAll, deleted albums are kept; albums without a remoteId are dropped and the
        // rest sorted by description ascending.
        return user == null
                ? Collections.<Album>emptyList()
                : loadAlbumsWithLocalCount(user)
                .whereNotEmpty("remoteId")
                .orderByAscending("description")
                .getResult();
    }

    /**
     * Cache first, then the store; an album found in the store is cached.
     */
    @Override
    public Object findById(long id) {
        // The store is asked only on a cache miss, through the assignment inside the condition; a
        // store hit goes to saveAlbumLocal before returning, and null comes back when neither has
        // the id.
        Album album = findAlbum(id);
        if (album == null && (album = findLocalAlbum(id)) != null) {
            saveAlbumLocal(album);
        }
        return album;
    }

    public Object getByLocalId(long id) {
        return getOrLoad(id);
    }

    /**
     * This wrapper and those after it forward their arguments unchanged, so null users, empty
     * lists and notifications behave as in the methods they call.
     */
    public void insert(User user, Album album) {
        setOwner(user, album);
    }

    public void insertWithContents(User user, Album album, List photos, List members) {
        insertAlbum(user, album, photos, members);
    }

    public void insertAllWithContents(User user, List albums, Map members, Map photos) {
        insertAll(user, albums, members, photos);
    }

    public void updateLocalAlbum(Album album) {
        update(album);
    }

    public void deleteLocalAlbum(Album album) {
        delete(album);
    }

    public void addPhotoCount(Album album, int count) {
        addRemotePhotoCount(album, count);
    }

    public List<Album> getAlbums(User user) {
        return queryAll(user);
    }

    public List<Album> queryByUser(User user) {
        return queryAll(user);
    }

    public List<Album> queryRemoteIdNotNull(User user) {
        return queryBasicInfo(user);
    }

    protected QueryBuilder queryFromList(List albums, User user) {
        return queryCachedAlbums(albums, user);
    }

}
