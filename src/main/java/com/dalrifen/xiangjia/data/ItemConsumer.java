/*
 * Receives items one at a time with their positions, as MediaSet.enumerateMediaItems hands them
 * out.
 */
package com.dalrifen.xiangjia.data;

public interface ItemConsumer {
	void consume(int index, MediaItem item);
}
