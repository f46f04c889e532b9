/*
 * Builds a new list on every query with the header always at index 0, so the photo at loader
 * position i sits at list index i + 1.
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.model.Album;

import java.util.ArrayList;

/**
 * An album's grid entries: its AlbumHeader, then its photos as AlbumAllPhotoLoader orders them.
 */
public class AlbumPhotoSource {
	private final Album album;

	public AlbumPhotoSource(Album album) {
		this.album = album;
	}

	public ArrayList query() {
		ArrayList list = new ArrayList();
		list.add(new AlbumHeader(album.getTitle(), album.getCoverUrl()));
		list.addAll(new AlbumAllPhotoLoader(album).getPhotos());
		return list;
	}
}
