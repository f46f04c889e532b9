/*
 * Loads a user's friends that are not yet in a given album. Entries that share a remote id are
 * removed, and the list reaches the caller only while the loader is started.
 */
package com.dalrifen.xiangjia.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalrifen.xiangjia.data.repository.dao.DaoFactory;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Friend;
import com.dalrifen.xiangjia.model.User;

import java.util.List;

/**
 * 好友列表加载
 */
public class FriendListLoader extends AsyncTaskLoader {
	private User user;
	private Album album;

	public FriendListLoader(Context context, User user, Album album) {
		super(context);
		this.user = user;
		this.album = album;
	}

	@Override
	protected void onReset() {
		onStopLoading();
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public void deliverResult(Object data) {
		deliverFriends((List) data);
	}

	@Override
	public Object loadInBackground() {
		return loadFriends();
	}

	public void deliverFriends(List friends) {
		if (isStarted()) {
			super.deliverResult(friends);
		}
	}

	public List loadFriends() {
		List friends = DaoFactory.userFriendRepository().queryNotInAlbum(user, album);
		if (friends != null && friends.size() > 0) {
			// 去掉远程ID重复的好友
			for (int i = 0; i < friends.size() - 1; i++) {
				// Keeps the first friend for each remote id; j walks down from the end so a
				// removal never shifts an index still to be checked. With ids [a,b,a,b], i=0
				// removes index 2 to give [a,b,b], then i=1 removes index 2 to give [a,b]. The
				// list from queryNotInAlbum must support remove.
				for (int j = friends.size() - 1; j > i; j--) {
					if (((Friend) friends.get(j)).getRemoteId().equals(((Friend) friends.get(i)).getRemoteId())) {
						friends.remove(j);
					}
				}
			}
		}
		return friends;
	}
}
