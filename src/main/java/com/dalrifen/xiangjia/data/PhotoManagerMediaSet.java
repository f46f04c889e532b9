/*
 * On each call, builds the list for an album's photo grid: a blank head Photo first, then the
 * album's photos from AlbumAllPhotoLoader, filtered by mode.
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;

import java.util.ArrayList;

/**
 * An album's photos for the photo grids, after an empty Photo that stands for the grid's head
 * cell. Mode 0 (picking a cover) keeps only the photos on the server, since a cover is an origin
 * url; mode 1 (managing photos) keeps them all.
 */
public class PhotoManagerMediaSet {
	private final Album album;
	private final int mode;

	public PhotoManagerMediaSet(Album album, int mode) {
		this.album = album;
		this.mode = mode;
	}

	public ArrayList getPhotos() {
		ArrayList list = new ArrayList();
		list.add(new Photo());
		// Each call uses a new loader, so every call reads the album afresh.
		for (Object photo : new AlbumAllPhotoLoader(album).getPhotos()) {
			// Any mode other than 0 keeps every photo; mode 0 drops a photo whose origin url is
			// null.
			if (mode != 0 || ((Photo) photo).getOriginUrl() != null) {
				list.add(photo);
			}
		}
		return list;
	}

	public ArrayList loadPhotos() {
		return getPhotos();
	}
}
