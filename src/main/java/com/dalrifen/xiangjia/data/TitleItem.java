/*
 * A group heading item whose title is also its group key, so it shares the key of the items it
 * heads.
 */
package com.dalrifen.xiangjia.data;

/**
 * The heading row of a group; its title is the group key.
 */
public class TitleItem extends MediaItem {
	private final String title;

	TitleItem(MediaPath path, String title) {
		// Each heading takes a fresh version from the shared counter.
		super(path, nextVersionNumber());
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String getGroupKey() {
		return title;
	}
}
