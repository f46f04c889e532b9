/*
 * Supplies pager item positions from the thumbnail cache by id. On a miss it returns its shared
 * result item, copied from the target with z set to 128.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.PositionProvider;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.ui.ThumbnailItem;

class ThumbnailProvider implements PositionProvider {
	private final ThumbnailCache cache;
	/**
	 * This item is reused on every miss, so a returned fallback is overwritten by the next miss
	 * and must be used before then.
	 */
	private ThumbnailItem result;

	final SelectPageState owner;

	ThumbnailProvider(SelectPageState selectPageState, ThumbnailCache thumbnailCache) {
		this.owner = selectPageState;
		this.cache = thumbnailCache;
		result = new ThumbnailItem();
	}

	@Override
	public ThumbnailItem getPosition(long id,
			ThumbnailItem target) {
		ThumbnailItem thumbnailItem = this.cache.get(Long.valueOf(id));
		if (thumbnailItem == null) {
			result.copyFrom(target);
			result.z = 128.0F;
			thumbnailItem = result;
		}
		return thumbnailItem;
	}
}
