/*
 * onProgress pairs a progress count with a done flag, and onItemSelected gives both the index and
 * the path.
 */
package com.dalrifen.xiangjia.data;

/**
 * Events of a photo-by-photo adapter: loading start and end, and the current photo.
 */
public interface DataListener {
	void onItemSelected(int index, MediaPath path);

	void onProgress(long progress, boolean done);

	void onStart();

	void onDone();
}
