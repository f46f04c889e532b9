/*
 * Album-member writes and queries on MemberRepository, reporting each change through
 * AlbumActions.notifyMembersChanged with the album, a code 1, 2 or 3 and the members involved. The
 * interface link, remove and save reach the superclass method of the same name by way of insert,
 * update and delete, which wrap the single member in a list. Paths given no album find it through
 * AlbumCache.getOrLoad from the member's album local id.
 */
package com.dalrifen.xiangjia.data.cache;

import com.dalrifen.xiangjia.cache.CacheManager;
import com.dalrifen.xiangjia.cache.CacheStore;
import com.dalrifen.xiangjia.repository.AlbumMemberRepository;
import com.dalrifen.xiangjia.repository.MemberRepository;
import com.dalrifen.xiangjia.repository.QueryBuilder;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.ui.activity.AlbumActions;
import com.dalrifen.xiangjia.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MemberCache extends MemberRepository implements AlbumMemberRepository{
    private static MemberCache instance;
    CacheStore db = CacheManager.getInstance();

    @Override
    public void link(Object obj, Object obj1) {
        insert((Album) obj, (Member) obj1);
    }


    @Override
    public void remove(Object obj) {
        update((Member) obj);
    }


    @Override
    public void save(Object obj) {
        delete((Member) obj);
    }



    private MemberCache () {
    }

    public static MemberCache getInstance() {
        if (instance == null) {
            synchronized (MemberCache.class) {
                if (instance == null) {
                    instance = new MemberCache();
                }
            }
        }
        return instance;
    }

    protected void notifyAdded(Album album, List members) {
        AlbumActions.notifyMembersChanged(album, 1, members);
    }

    protected void notifyUpdated(Album album, List members) {
        AlbumActions.notifyMembersChanged(album, 2, members);
    }

    protected void notifyDeleted(Album album, List members) {
        AlbumActions.notifyMembersChanged(album, 3, members);
    }


    public void insert(Album album, Member member) {
        super.link(album, member);
        notifyAdded(album, ListUtils.asList(member));
    }


    public void update(Member member) {
        super.remove(member);
        // The member carries only its album's local id, so the album for the notification is
        // loaded through AlbumCache after the write.
        Album album = (Album) AlbumCache.getInstance().getOrLoad(member.getAlbumLocalId());
        notifyUpdated(album, ListUtils.asList(member));
    }


    public void delete(Member member) {
        super.save(member);
        Album album = (Album) AlbumCache.getInstance().getOrLoad(member.getAlbumLocalId());
        notifyDeleted(album, ListUtils.asList(member));
    }

    @Override
    public void insertAll(Album album, List tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        // Members are linked one by one, then listeners get a single notification with the whole
        // list; a null or empty list does neither.
        for (Member member : (List<Member>) tags) {
            super.link(album, member);
        }
        notifyAdded(album, tags);
    }

    @Override
    public void updateAll(List tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        for (Member member : (List<Member>) tags) {
            super.remove(member);
        }
        // The album comes from the first member only, so the notification names that album for the
        // whole list; lists are expected to come from one album.
        Album album = (Album) AlbumCache.getInstance().getOrLoad(((Member) tags.get(0)).getAlbumLocalId());
        notifyUpdated(album, tags);
    }


    @Override
    public void deleteAll(List tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        for (Member member : (List<Member>) tags) {
            super.save(member);
        }
        Album album = (Album) AlbumCache.getInstance().getOrLoad(((Member) tags.get(0)).getAlbumLocalId());
        notifyDeleted(album, tags);
    }


    @Override
    public List<Member> queryByRemoteIdFirst(String remoteId, Album album) {
        List<Member> ret;
        // The matching member comes first, followed by the album's other members in sort order.
        // Zero matches or more than one give an empty list. fork() copies the builder, so the "="
        // condition never reaches the builder that then runs the "!=" query.
        QueryBuilder builder = queryBuilder(album)
                .orderByAscending("id");
        List<Member> list = builder.fork()
                .where("remoteId", "=", remoteId)
                .getResult();
        if (list == null || list.size() != 1) {
            ret = Collections.emptyList();
        }
        else {
            // This runs on the original builder, already sorted by id, so others excludes the
            // matched member and may be empty.
            List others = builder.where("remoteId", "!=", remoteId).getResult();
            LinkedList<Member> newList = new LinkedList<>(others);
            newList.addFirst(list.get(0));

            ret = newList;
        }
        return ret;
    }

    @Override
    public List<Member> queryRemoteIds(Album album) {
        // A null album gives an unmodifiable empty list here but a new mutable list from queryIds.
        return album == null
                ? Collections.<Member>emptyList()
                : queryBuilder(album).whereNotEmpty("remoteId").getResult();
    }


    @Override
    public List<Member> queryIds(Album album) {
        return album == null
                ? new ArrayList<Member>()
                : queryBuilder(album).orderByAscending("id").getResult();
    }




    public List<Member> queryRemoteIdNotNull(Album album) {
        return queryRemoteIds(album);
    }

    /**
     * Returns every member, while queryRemoteIdNotNull returns only those with a non-empty
     * remoteId.
     */
    public List<Member> queryMembers(Album album) {
        return queryIds(album);
    }

}
