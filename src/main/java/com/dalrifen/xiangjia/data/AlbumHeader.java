/*
 * An immutable pair of a name and a cover url; AlbumPhotoSource puts one at the front of each
 * album list.
 */
package com.dalrifen.xiangjia.data;

/**
 * The head row of an album's photo grid: its name and cover.
 */
public class AlbumHeader {
	private final String name;
	private final String coverUrl;

	public AlbumHeader(String name, String coverUrl) {
		this.name = name;
		this.coverUrl = coverUrl;
	}

	public String getName() {
		return name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
}
