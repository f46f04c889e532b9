/*
 * Plain holder for one media-store image row. It has no methods, so callers set and read its
 * public fields directly.
 */
package com.dalrifen.xiangjia.model;

/**
 * An image row of the platform media store, as LocalPhotoDao reads it. dateTaken is in
 * milliseconds, dateAdded and dateModified in seconds.
 */
public class LocalPhoto {

	public int id;
	public String title;
	public long size;
	public double latitude;
	public double longitude;
	public long dateTaken;
	public long dateAdded;
	public long dateModified;
	public int bucketId;
	public String display_name;
	public String data;
	public int width;
	public int height;
	public String mimeType;
	public int orientation;
}
