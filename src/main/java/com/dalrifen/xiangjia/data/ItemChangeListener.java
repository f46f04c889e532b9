/*
 * Two callbacks an adapter uses: one for a new item count, one for a single changed slot.
 */
package com.dalrifen.xiangjia.data;

/**
 * Told by an item adapter when its size or a visible item changes.
 */
public interface ItemChangeListener {
	void onSizeChanged(int size);

	void onContentChanged(int index);
}
