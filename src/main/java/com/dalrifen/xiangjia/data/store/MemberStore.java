/*
 * Forwards member reads and writes to MemberDao through one shared instance. save inserts while
 * the local id is 0 and updates otherwise. update and delete both go through the same applyChanges
 * call, with a one-element list on one side and null on the other.
 */
package com.dalrifen.xiangjia.data.store;

import com.dalrifen.xiangjia.dao.MemberDao;
import com.dalrifen.xiangjia.model.Member;

import java.util.Collections;
import java.util.List;

/**
 * 相册成员存储：MemberRepository通过它读写数据库，实际操作由MemberDao的静态方法完成。
 */
public class MemberStore {

	private static final MemberStore instance = new MemberStore();

	public static MemberStore getInstance() {
		return instance;
	}

	public List findByAlbum(long albumLocalId) {
		return MemberDao.queryByAlbumId(albumLocalId);
	}

	public Member findById(long id) {
		return MemberDao.queryById(id);
	}

	/**
	 * 新成员（id为0）插入并取得id，已有的成员更新。
	 */
	public void save(Member member) {
		if (member.getId() == 0) {
			MemberDao.insert(member);
		} else {
			update(member);
		}
	}

	public void update(Member member) {
		MemberDao.applyChanges(Collections.singletonList(member), null);
	}

	public void delete(Member member) {
		MemberDao.applyChanges(null, Collections.singletonList(member));
	}
}
