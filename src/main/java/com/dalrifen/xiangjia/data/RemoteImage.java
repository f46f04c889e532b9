/*
 * Abstract server photo whose display fields are public and set directly; subclasses supply the
 * shared and content URIs and the name.
 */
package com.dalrifen.xiangjia.data;

import android.net.Uri;

/**
 * A photo of the photo server as the photo page shows it: its picture, what was said about it, and
 * who shared it when. createTime is in seconds, time in milliseconds.
 */
public abstract class RemoteImage extends MediaItem {
	/**
	 * A plain string, separate from the Uri values the abstract getters return.
	 */
	public String imageUrl;
	public String description;
	public String title;
	public String author;
	public String location;
	public long createTime;
	public long time;
	public boolean isShared;

	public RemoteImage(MediaPath path, long version) {
		super(path, version);
	}

	public abstract Uri getSharedUri();

	public abstract Uri getContentUri();

	public abstract String getName();
}
