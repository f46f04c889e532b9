/*
 * Declares local storage for a user's friends: counts, a remote-id lookup, the friends not yet in
 * a given album, and bulk insert, update and delete over raw Lists whose element types the
 * interface leaves open.
 */
package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;

import java.util.List;

public interface UserFriendRepository extends Repository {

	/**
	 * FriendListLoader casts entries to Friend and removes duplicates in place, so the list must
	 * be modifiable.
	 */
	public List queryNotInAlbum(User user, Album album);

	public void insertAll(User user, List friends);

	public void updateAll(List friends);

	public int count(User user);

	public void deleteAll(List friends);

	public int countByRemoteId(User user);

	public List queryRemoteIds(User user);
}
