/*
 * Abstract photo whose edit settings are public fields, read and written directly; subclasses
 * supply the source, local and remote locations, the display path, the state and the write-back.
 */
package com.dalrifen.xiangjia.data;

import android.net.Uri;

/**
 * A photo with edit settings: the filter and the three adjustments, and whether they were applied.
 * persist() keeps the settings; the display path is the file shown for it.
 */
public abstract class ProcessedImage extends MediaItem {
	public int filter;
	public float brightness;
	public float contrast;
	public float saturation;
	/**
	 * The fields carry no checks, and changing one stores nothing until persist() is called.
	 */
	public boolean edited;

	public ProcessedImage(MediaPath path, long version) {
		super(path, version);
	}

	public abstract String getSourcePath();

	public abstract Uri getLocalPath();

	public abstract Uri getRemoteUrl();

	public abstract void setDisplayPath(Uri path);

	public abstract void setState(int state);

	public abstract void persist();
}
