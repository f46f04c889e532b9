/*
 * Forwards reads and writes of friend rows to FriendDao through one shared instance. The only
 * logic is in save: a friend whose local id is 0 is inserted and gets the new row's id written
 * back, and any other friend is updated.
 */
package com.dalrifen.xiangjia.data.store;

import android.content.ContentUris;

import com.dalrifen.xiangjia.dao.FriendDao;
import com.dalrifen.xiangjia.model.Friend;

import java.util.List;

/**
 * 好友存储：FriendRepository通过它读写数据库，实际操作由FriendDao的静态方法完成。
 */
public class FriendStore {

	private static final FriendStore instance = new FriendStore();

	public static FriendStore getInstance() {
		return instance;
	}

	public List findAll() {
		return FriendDao.queryAll();
	}

	public List findByUser(String userId) {
		return FriendDao.queryByAccount(userId);
	}

	public Friend findById(long id) {
		return FriendDao.queryById(id);
	}

	/**
	 * 新好友（id为0）插入，FriendDao.insert不回写id，这里从返回的uri取出新行的id；已有的好友更新。
	 */
	public void save(Friend friend) {
		if (friend.getId() == 0) {
			// parseId reads the numeric last path segment of the returned row URI. With the id set
			// here, a later save of the same object takes the update branch.
			friend.setId(ContentUris.parseId(FriendDao.insert(friend)));
		} else {
			update(friend);
		}
	}

	public void update(Friend friend) {
		FriendDao.update(friend);
	}

	public void delete(Friend friend) {
		FriendDao.delete(friend);
	}
}
