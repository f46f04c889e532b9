/*
 * Friend repository over the shared cache and the FriendStore singleton, built like
 * AlbumRepository: each hook casts to Friend or User and calls a typed helper. A user's friends
 * come from the cache, or else from the store by user id. Friends fetched from the store are then
 * stamped with the user's id and cached. Unlike albums, no counts are added to query results.
 */
package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.cache.query.ResultFetcher;
import com.dalrifen.xiangjia.data.cache.CacheQuery;
import com.dalrifen.xiangjia.data.store.FriendStore;
import com.dalrifen.xiangjia.model.Friend;
import com.dalrifen.xiangjia.model.User;

import java.util.List;

public class FriendRepository extends BaseRepository {

	@Override
	protected QueryBuilder loadWith(ResultFetcher fetcher, Object parent) {
		// The parent is the owning User; loadAll passes null.
		return queryWith(fetcher, (User) parent);
	}

	@Override
	protected List cachedAll() {
		return source.getFriends();
	}

	@Override
	protected List cachedChildren(Object data) {
		return this.loadFriendsByUser((User) data);
	}

	@Override
	protected List fetchAll() {
		return FriendStore.getInstance().findAll();
	}

	@Override
	protected List fetchChildren(Object data) {
		return this.fetchRemoteFriends((User) data);
	}

	@Override
	protected void cacheAll(List items) {
		source.saveFriends(items);
	}

	protected List loadFriendsByUser(User user) {
		return source.getFriendsOf(user);
	}

	protected List fetchRemoteFriends(User user) {
		// The store lookup keys on the user's id.
		return FriendStore.getInstance().findByUser(user.getId());
	}

	@Override
	protected Object findById(long id) {
		return findFriend(id);
	}

	protected Friend findFriend(long id) {
		return source.getFriend(id);
	}

	@Override
	protected Object findStored(long id) {
		return findLocalFriend(id);
	}

	protected Friend findLocalFriend(long id) {
		return (Friend) FriendStore.getInstance().findById(id);
	}

	@Override
	protected void saveCached(Object data) {
		saveFriendLocal((Friend) data);
	}

	protected void saveFriendLocal(Friend friend) {
		source.saveFriend(friend);
	}

	@Override
	protected void saveStored(Object data) {
		updateFriendRemote((Friend) data);
	}

	protected void updateFriendRemote(Friend friend) {
		FriendStore.getInstance().save(friend);
	}

	@Override
	protected void bindChild(Object child, Object parent) {
		// ChildFetcher calls this on store results, and link calls it before the store save; only
		// the friend's user id is set.
		setFriendOwner((Friend) child, (User) parent);
	}

	protected void refreshFriendCache(Friend friend) {
		// Uses the same cache call as saveFriendLocal.
		source.saveFriend(friend);
	}

	@Override
	protected void updateStored(Object data) {
		updateStoredFriend((Friend) data);
	}

	protected void updateStoredFriend(Friend friend) {
		FriendStore.getInstance().update(friend);
	}

	@Override
	protected void deleteCached(Object data) {
		// Removes only the cache entry; deleteStored removes the store row.
		deleteFriendCache((Friend) data);
	}

	protected void deleteFriendRemote(Friend friend) {
		FriendStore.getInstance().delete(friend);
	}

	@Override
	protected void deleteStored(Object data) {
		deleteFriendRemote((Friend) data);
	}

	protected void deleteFriendCache(Friend friend) {
		source.deleteFriend(friend);
	}

	@Override
	protected void refreshCached(Object data) {
		refreshFriendCache((Friend) data);
	}

	protected void setFriendOwner(Friend friend, User user) {
		friend.setUserId(user.getId());
	}

	protected QueryBuilder queryWith(ResultFetcher fetcher, User user) {
		// The query is typed by Friend.class and scoped to the user, with the fetcher supplying
		// the rows.
		return new CacheQuery(Friend.class, user, fetcher);
	}

}
