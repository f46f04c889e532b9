/*
 * Supplies the starting pose for a thumbnail by id. A pose found in the cache is returned as is.
 * Otherwise, with an anchor, the item sits at the anchor with a tilt drawn from a Random reseeded
 * by the id. Without an anchor it copies the fallback and sets z to 128. One ThumbnailItem is
 * reused for every uncached answer, so a caller must read it before the next call changes it.
 */
package com.dalrifen.xiangjia.photopage;

import java.util.Random;

import com.dalrifen.xiangjia.ui.PositionProvider;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.ui.ThumbnailItem;

class AnchoredPositionProvider implements PositionProvider {
    private final ThumbnailCache cache;
    private final int[] anchor;
    private final Random random;
    final AlbumSelectPage owner;
    private ThumbnailItem position;

    AnchoredPositionProvider(AlbumSelectPage owner, ThumbnailCache cache, int[] anchor, Random random) {
        this.owner = owner;
        this.position = new ThumbnailItem();
        this.cache = cache;
        this.anchor = anchor;
        this.random = random;
    }

    @Override
    public ThumbnailItem getPosition(long id, ThumbnailItem fallback) {
        ThumbnailItem result = this.cache.get(Long.valueOf(id));
        if(result == null) {
            if(this.anchor != null) {
                // the id seeds the random tilt so an item always gets the same one
                this.random.setSeed(id);
                // nextInt(60) gives 0 to 59, so the fourth value runs from -30 to 29; the anchor
                // needs at least two entries for x and y.
                this.position.set((float)this.anchor[0], (float)this.anchor[1], 0.0F, (float)(this.random.nextInt(60) - 30), 0.0F);
                result = this.position;
            } else {
                this.position.copyFrom(fallback);
                this.position.z = 128.0F;
                result = this.position;
            }
        }

        return result;
    }
}
