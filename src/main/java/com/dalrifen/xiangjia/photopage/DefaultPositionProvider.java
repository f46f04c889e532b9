/*
 * Supplies a thumbnail's starting pose by id. A cached pose is returned directly; otherwise the
 * fallback is copied into one reused ThumbnailItem with z set to 128. Callers must read that item
 * before the next uncached lookup overwrites it.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.PositionProvider;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.ui.ThumbnailItem;

class DefaultPositionProvider implements PositionProvider {
    private final ThumbnailCache cache;
    final AlbumSelectPage         owner;
    private ThumbnailItem         position;

    DefaultPositionProvider(AlbumSelectPage owner, ThumbnailCache cache) {
        this.owner = owner;
        this.position = new ThumbnailItem();
        this.cache = cache;
    }

    @Override
    public ThumbnailItem getPosition(long id, ThumbnailItem fallback) {
        ThumbnailItem result = this.cache.get(Long.valueOf(id));
        if(result == null) {
            this.position.copyFrom(fallback);
            this.position.z = 128.0F;
            result = this.position;
        }

        return result;
    }
}
