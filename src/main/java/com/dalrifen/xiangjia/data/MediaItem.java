/*
 * Base of set entries: subclasses supply the group key, and the group id returns that same key
 * unless overridden.
 */
package com.dalrifen.xiangjia.data;

/**
 * One entry of a set. Items of one group share the group key, which is the group's title.
 */
public abstract class MediaItem extends MediaObject {

	public MediaItem(MediaPath path, long version) {
		super(path, version);
	}

	public abstract String getGroupKey();

	public String getGroupId() {
		return getGroupKey();
	}
}
