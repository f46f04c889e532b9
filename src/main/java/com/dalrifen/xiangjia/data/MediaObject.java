/*
 * Base of items and sets: the constructor binds the object to its path and stores a data version,
 * usually drawn from one process-wide counter.
 */
package com.dalrifen.xiangjia.data;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A media item or set, found again through its path. dataVersion moves whenever its content does.
 */
public abstract class MediaObject {
	/**
	 * One counter for every media object, so nextVersionNumber values are unique and increasing
	 * across the process; the first call returns 1.
	 */
	private static final AtomicLong versions = new AtomicLong();

	protected final MediaPath path;
	protected long dataVersion;

	public MediaObject(MediaPath path, long version) {
		// Makes the path resolve to this object; a newer object built on the same path replaces
		// the earlier binding.
		path.setObject(this);
		this.path = path;
		this.dataVersion = version;
	}

	public static long nextVersionNumber() {
		return versions.incrementAndGet();
	}

	public MediaPath getPath() {
		return path;
	}

	public long getDataVersion() {
		return dataVersion;
	}

	/**
	 * 2 is an image (4 would be a video); the app only has images.
	 */
	public int getMediaType() {
		return 2;
	}

	public int getSupportedOperations() {
		return 0;
	}
}
