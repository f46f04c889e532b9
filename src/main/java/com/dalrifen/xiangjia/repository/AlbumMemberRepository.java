/*
 * Declares local storage for album members: per-album id lookups plus bulk insert, update and
 * delete, all over raw Lists whose element types the interface leaves open.
 */
package com.dalrifen.xiangjia.repository;

import com.dalrifen.xiangjia.model.Album;

import java.util.List;

public interface AlbumMemberRepository extends Repository {

	/**
	 * AlbumMemberLoader passes the user's id as the first argument.
	 */
	public List queryByRemoteIdFirst(String id, Album album);

	public void insertAll(Album album, List ids);

	public void updateAll(List ids);

	public List queryRemoteIds(Album album);

	public void deleteAll(List ids);

	public List queryIds(Album album);
}
