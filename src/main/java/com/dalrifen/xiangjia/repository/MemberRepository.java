/*
 * Member repository over the shared cache and the MemberStore singleton; children are an album's
 * members, keyed by the album's local id. Full loads are not supported: cachedAll and fetchAll
 * return null and cacheAll does nothing. As a result loadAll's fetcher returns null and
 * sourceLoaded stays false. Binding copies both the album's local and remote id onto each member.
 */
package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.cache.query.ResultFetcher;
import com.dalrifen.xiangjia.data.cache.CacheQuery;
import com.dalrifen.xiangjia.data.store.MemberStore;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;

import java.util.List;

public class MemberRepository extends BaseRepository {

	@Override
	protected QueryBuilder loadWith(ResultFetcher fetcher, Object parent) {
		// The parent is the Album; the null that loadAll passes gets through the cast.
		return queryWith(fetcher, (Album) parent);
	}

	@Override
	protected List cachedAll() {
		return null;
	}

	@Override
	protected List cachedChildren(Object parent) {
		return this.cachedMembersOf((Album) parent);
	}

	@Override
	protected List fetchAll() {
		return null;
	}

	@Override
	protected List fetchChildren(Object parent) {
		return this.fetchMembersOf((Album) parent);
	}

	@Override
	protected void cacheAll(List items) {
	}

	protected List cachedMembersOf(Album album) {
		// Cache and store both key on album.getId(), the local id, not the remote one.
		return source.getMembersByAlbum(album.getId());
	}

	protected List fetchMembersOf(Album album) {
		return MemberStore.getInstance().findByAlbum(album.getId());
	}

	@Override
	protected void saveCached(Object data) {
		saveMemberLocal((Member) data);
	}

	protected void saveMemberLocal(Member member) {
		source.saveMember(member);
	}

	@Override
	protected void saveStored(Object data) {
		updateMemberRemote((Member) data);
	}

	protected void updateMemberRemote(Member member) {
		MemberStore.getInstance().save(member);
	}

	@Override
	protected Object findById(long id) {
		return findMember(id);
	}

	protected Member findMember(long id) {
		return source.getMember(id);
	}

	@Override
	protected Object findStored(long id) {
		return findLocalMember(id);
	}

	protected Member findLocalMember(long id) {
		return (Member) MemberStore.getInstance().findById(id);
	}

	@Override
	protected void bindChild(Object data, Object parent) {
		setMemberAlbum((Member) data, (Album) parent);
	}

	protected void refreshMemberCache(Member member) {
		// Uses the same cache call as saveMemberLocal, so refreshing and saving the cache behave
		// alike.
		source.saveMember(member);
	}

	@Override
	protected void updateStored(Object data) {
		updateStoredMember((Member) data);
	}

	protected void updateStoredMember(Member member) {
		MemberStore.getInstance().update(member);
	}

	@Override
	protected void deleteCached(Object data) {
		// Removes only the cache entry; deleteStored removes the store row.
		deleteMemberCache((Member) data);
	}

	protected void deleteMemberRemote(Member member) {
		MemberStore.getInstance().delete(member);
	}

	protected void deleteMemberCache(Member member) {
		source.deleteMember(member);
	}

	@Override
	protected void deleteStored(Object data) {
		deleteMemberRemote((Member) data);
	}

	@Override
	protected void refreshCached(Object data) {
		refreshMemberCache((Member) data);
	}

	protected void setMemberAlbum(Member member, Album album) {
		// Runs on store-fetched members before they are cached, and in link before the store save.
		member.setAlbumLocalId(album.getId());
		member.setAlbumRemoteId(album.getRemoteId());
	}

	protected QueryBuilder queryWith(ResultFetcher fetcher, Album album) {
		// The query is typed by Member.class and scoped to the album.
		return new CacheQuery(Member.class, album, fetcher);
	}

}
