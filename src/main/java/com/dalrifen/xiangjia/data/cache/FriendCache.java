/*
 * Friend-list writes and queries on FriendRepository. insertAll, updateAll and deleteAll call the
 * superclass link, remove and save once per friend, then notify FriendChangeReceiver once with the
 * whole list and code 1, 2 or 3. Queries start from queryBuilder(user); queryNotInAlbum also reads
 * the album's members from MemberCache to leave them out. getInstance hands out one shared
 * instance.
 */
package com.dalrifen.xiangjia.data.cache;

import com.dalrifen.xiangjia.repository.FriendRepository;
import com.dalrifen.xiangjia.repository.QueryBuilder;
import com.dalrifen.xiangjia.repository.UserFriendRepository;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Friend;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.ui.activity.FriendChangeReceiver;
import com.dalrifen.xiangjia.util.Logger;

import java.util.Collections;
import java.util.List;

public class FriendCache extends FriendRepository implements UserFriendRepository{
    private static FriendCache instance;

    private FriendCache() {
    }

    /**
     * Double-checked creation: only a thread that still finds instance null inside the class lock
     * builds it.
     */
    public static FriendCache getInstance() {
        if (instance == null) {
            synchronized (FriendCache.class) {
                if (instance == null) {
                    instance = new FriendCache();
                }
            }
        }
        return instance;
    }


    protected void notifyAdded(List friends) {
        FriendChangeReceiver.notifyListeners(friends, 1);
    }


    protected void notifyUpdated(List friends) {
        FriendChangeReceiver.notifyListeners(friends, 2);
    }


    protected void notifyDeleted(List friends) {
        FriendChangeReceiver.notifyListeners(friends, 3);
    }


    @Override
    public void insertAll(User user, List friendlist) {
        // A null or empty list returns before logging, writing or notifying, so listeners never
        // receive an empty list.
        if (friendlist == null || friendlist.isEmpty()) {
            return;
        }
        Logger.info("FriendInfo", "insert: " + friendlist.size());
        for (Friend friend : (List<Friend>) friendlist) {
            super.link(user, friend);
        }
        // Listeners hear once, after every friend in the list is written; a failure part-way
        // through skips the notification.
        notifyAdded(friendlist);
    }


    @Override
    public void updateAll(List friendlist) {
        if (friendlist == null || friendlist.isEmpty()) {
            return;
        }
        Logger.info("FriendInfo", "update: " + friendlist.size());
        for (Friend friend : (List<Friend>) friendlist) {
            super.remove(friend);
        }
        notifyUpdated(friendlist);
    }


    @Override
    public void deleteAll(List friendlist) {
        if (friendlist == null || friendlist.isEmpty()) {
            return;
        }
        Logger.info("FriendInfo", "delete: " + friendlist.size());
        for (Friend friend : (List<Friend>) friendlist) {
            super.save(friend);
        }
        notifyDeleted(friendlist);
    }


    @Override
    public int count(User user) {
        List list = queryBuilder(user).getResult();
        return (list == null) ? 0 : list.size();
    }


    @Override
    public int countByRemoteId(User user) {
        return queryBuilder(user).whereNotEmpty("remoteId").getResult().size();
    }


    @Override
    public List<Friend> queryNotInAlbum(User user, Album album) {
        List<Friend> ret;
        // A null user, or a user with no friends, gets an unmodifiable empty list.
        if (user == null) {
            ret = Collections.emptyList();
        } else {
            QueryBuilder builder = queryBuilder(user);
            List<Friend> list = builder.getResult();
            if (list == null || list.size() == 0) {
                ret = Collections.emptyList();
            } else {
                List<Member> members
                        = MemberCache.getInstance().queryBuilder(album).getResult();
                // With no members, every friend is returned ordered by id. Example: members with
                // remoteIds A and B and friends with A and C leave only the friend with C.
                if (members != null && !members.isEmpty()) {
                    // Each member adds a condition that the friend's remoteId differs from that
                    // member's. In CacheQuery, matchAll() sets logic 2 so all of them must hold.
                    // Without it, two or more conditions throw AmbiguousWhereException. In
                    // CacheQuery, the earlier getResult left the loaded friends in the builder, so
                    // this second call filters them without loading again.
                    for (Member m : members) {
                        builder.where("remoteId", "!=", m.getRemoteId()).matchAll();
                    }
                }
                ret = builder.orderByAscending("id").getResult();
            }
        }
        return ret;
    }

    @Override
    public List<Friend> queryRemoteIds(User user) {
        // Only friends with a non-empty remoteId; queryAll is an alias for this, not for every
        // friend.
        return user == null ? Collections.<Friend>emptyList()
                : queryBuilder(user).whereNotEmpty("remoteId").getResult();
    }

    public List<Friend> queryAll(User user) {
        return queryRemoteIds(user);
    }

    /**
     * Counts all of the user's friends, with or without a remoteId.
     */
    public int countFriends(User user) {
        return count(user);
    }
}
