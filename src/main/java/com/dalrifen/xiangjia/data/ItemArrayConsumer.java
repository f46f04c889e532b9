/*
 * Fills the caller's own array as a set enumerates its items, storing each at its given index.
 */
package com.dalrifen.xiangjia.data;

/**
 * Puts each item at its index in the array.
 */
public class ItemArrayConsumer implements ItemConsumer {
	private final MediaItem[] array;

	public ItemArrayConsumer(MediaItem[] array) {
		this.array = array;
	}

	@Override
	public void consume(int index, MediaItem item) {
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		array[index] = item;
	}
}
