/*
 * Static factory that hands out the repository singletons typed by their interfaces, so loaders
 * depend on AlbumDao, AlbumPhotoRepository, AlbumMemberRepository and UserFriendRepository rather
 * than on the cache classes. Each call returns the current getInstance result, and nothing is held
 * here.
 */
package com.dalrifen.xiangjia.data.repository.dao;

import com.dalrifen.xiangjia.data.cache.AlbumCache;
import com.dalrifen.xiangjia.data.cache.DataProvider;
import com.dalrifen.xiangjia.data.cache.FriendCache;
import com.dalrifen.xiangjia.data.cache.MemberCache;
import com.dalrifen.xiangjia.data.cache.PhotoCache;
import com.dalrifen.xiangjia.repository.AlbumDao;
import com.dalrifen.xiangjia.repository.AlbumPhotoRepository;
import com.dalrifen.xiangjia.repository.AlbumMemberRepository;
import com.dalrifen.xiangjia.repository.UserFriendRepository;

/**
 * The repositories the loaders use, by their interfaces.
 */
public final class DaoFactory {

	/**
	 * Never instantiated; only the static methods are used.
	 */
	private DaoFactory() {
	}

	public static AlbumDao albumDao() {
		// This AlbumDao is the repository interface, not the cache package's locator of the same
		// name.
		return AlbumCache.getInstance();
	}

	public static AlbumPhotoRepository albumPhotoRepository() {
		return PhotoCache.getInstance();
	}

	public static AlbumMemberRepository albumMemberRepository() {
		return MemberCache.getInstance();
	}

	public static UserFriendRepository userFriendRepository() {
		return FriendCache.getInstance();
	}

	public static DataProvider userDao() {
		return DataProvider.getInstance();
	}
}
