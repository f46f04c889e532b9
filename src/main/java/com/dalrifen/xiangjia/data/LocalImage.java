/*
 * A media-store photo whose image id and file path both come from the photo's data field, filed
 * under a group key fixed at construction.
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.model.LocalPhoto;

/**
 * An image of the platform media store, in the day group its date falls on.
 */
public class LocalImage extends ImageItem {
	final LocalPhoto photo;
	private final String groupKey;

	LocalImage(MediaPath path, LocalPhoto photo, String groupKey) {
		// Each image takes a fresh number from the shared counter, so no two images share a
		// version.
		super(path, nextVersionNumber());
		this.photo = photo;
		this.groupKey = groupKey;
	}

	public String getFilePath() {
		return photo.data;
	}

	@Override
	public String getImageId() {
		return photo.data;
	}

	@Override
	public String getGroupKey() {
		return groupKey;
	}
}
