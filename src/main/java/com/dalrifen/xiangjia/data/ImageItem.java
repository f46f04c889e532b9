/*
 * Subclasses supply getImageId; the constructor passes only the path and version on to MediaItem.
 */
package com.dalrifen.xiangjia.data;

/**
 * An image that can go into a new album; its id is what album creation takes (the file path).
 */
public abstract class ImageItem extends MediaItem {

	public ImageItem(MediaPath path, long version) {
		super(path, version);
	}

	public abstract String getImageId();
}
