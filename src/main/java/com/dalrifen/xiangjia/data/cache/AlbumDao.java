/*
 * Stateless locator: the static getters return the AlbumCache, PhotoCache, MemberCache and
 * FriendCache singletons. Every alias of a kind returns the same instance. The instance methods
 * forward album-scoped queries to PhotoCache and MemberCache. getInstance gives the one instance
 * built when the class loads.
 */
package com.dalrifen.xiangjia.data.cache;

import com.dalrifen.xiangjia.model.Album;

import java.util.List;

/**
 * Locator of the album, photo, member and friend repositories. Callers ask for the same
 * repository under several names (service, cache, store, query); the instance methods are the
 * lookups some screens make through getInstance().
 */
public final class AlbumDao {
    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final AlbumDao instance = new AlbumDao();

    private AlbumDao() {
    }

    public static AlbumDao getInstance() {
        return instance;
    }

    public static AlbumCache albums() {
        // Asks the cache for its singleton on each call; no reference is held here.
        return AlbumCache.getInstance();
    }

    public static AlbumCache getAlbumService() {
        return albums();
    }

    public static AlbumCache getAlbumCache() {
        return albums();
    }

    public static AlbumCache getAlbumStore() {
        return albums();
    }

    public static AlbumCache getAlbumQuery() {
        return albums();
    }

    public static PhotoCache photos() {
        return PhotoCache.getInstance();
    }

    public static PhotoCache getPhotoService() {
        return photos();
    }

    public static PhotoCache getPhotoCache() {
        return photos();
    }

    public static PhotoCache getPhotoStore() {
        return photos();
    }

    public static PhotoCache getPhotoQuery() {
        return photos();
    }

    public static MemberCache getMemberService() {
        return MemberCache.getInstance();
    }

    public static MemberCache getMemberQuery() {
        return MemberCache.getInstance();
    }

    public static FriendCache getFriendService() {
        return FriendCache.getInstance();
    }

    public static FriendCache getFriendStore() {
        return FriendCache.getInstance();
    }

    /**
     * The album's photos with this remote id, or all of them for null.
     */
    public List queryPhotos(Album album, String remoteId) {
        // Delegates to PhotoCache.queryByRemoteId, which builds a new list on every call.
        return photos().queryByRemoteId(album, remoteId);
    }

    public List getAlbumPhotos(Album album) {
        // Ordered by ascending id, as PhotoCache.queryIds sorts it.
        return photos().queryIds(album);
    }

    public void updatePhotos(List list) {
        // The whole list goes to PhotoCache.updateAll, which handles one photo at a time.
        photos().updateAll(list);
    }

    /**
     * The album's members.
     */
    public List queryByAlbum(Album album) {
        return MemberCache.getInstance().queryIds(album);
    }

    public List queryMembersOf(Album album) {
        // Gives the same list as queryByAlbum.
        return queryByAlbum(album);
    }

    /**
     * The album's members with the given user first.
     */
    public List queryMembers(String userId, Album album) {
        // The ordering is done in MemberCache.queryByRemoteIdFirst.
        return MemberCache.getInstance().queryByRemoteIdFirst(userId, album);
    }
}
