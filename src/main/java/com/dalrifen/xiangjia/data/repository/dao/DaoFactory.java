package com.dalrifen.xiangjia.data.repository.dao;

import com.dalrifen.xiangjia.data.cache.AlbumCache;
import com.dalrifen.xiangjia.data.cache.DataProvider;
import com.dalrifen.xiangjia.data.cache.FriendCache;
import com.dalrifen.xiangjia.data.cache.MemberCache;
import com.dalrifen.xiangjia.data.cache.PhotoCache;
import com.dalrifen.xiangjia.repository.AlbumDao;
import com.dalrifen.xiangjia.repository.AlbumPhotoRepository;
import com.dalrifen.xiangjia.repository.AlbumTagRepository;
import com.dalrifen.xiangjia.repository.UserAlbumRepository;

/**
 * The repositories the loaders use, by their interfaces.
 */
public final class DaoFactory {

	private DaoFactory() {
	}

	public static AlbumDao albumDao() {
		return AlbumCache.getInstance();
	}

	public static AlbumPhotoRepository albumPhotoRepository() {
		return PhotoCache.getInstance();
	}

	public static AlbumTagRepository albumTagRepository() {
		return MemberCache.getInstance();
	}

	public static UserAlbumRepository userAlbumRepository() {
		return FriendCache.getInstance();
	}

	public static DataProvider userDao() {
		return DataProvider.getInstance();
	}
}
