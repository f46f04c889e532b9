/*
 * Supplies a slot's starting placement: the cached ThumbnailItem for the id when ThumbnailCache
 * has one, otherwise a fallback built in one reused ThumbnailItem.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.PositionProvider;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.ui.ThumbnailItem;

import java.util.Random;

class RandomSlotProvider
    implements PositionProvider
{

    RandomSlotProvider(AlbumPickerPage albumpickerpage, ThumbnailCache thumbnailcache, int ai[], Random random)
    {
        super();
        owner = albumpickerpage;
        slots = thumbnailcache;
        indices = ai;
        this.random = random;
        slot = new ThumbnailItem();
    }

    @Override
    public ThumbnailItem getPosition(long l, ThumbnailItem thumbnailitem)
    {
        ThumbnailItem thumbnailitem1 = slots.get(Long.valueOf(l));
        if (thumbnailitem1 == null)
        {
            if (indices != null)
            {
                // Seeded by the item id so each item keeps the same tilt.
                random.setSeed(l);
                // nextInt(60) - 30 gives a tilt from -30 to 29 at the point indices[0],
                // indices[1], so indices needs at least two entries.
                slot.set(indices[0], indices[1], 0.0F, random.nextInt(60) - 30, 0.0F);
            } else
            {
                // Without a center, the caller's item is copied and set to z 128.
                slot.copyFrom(thumbnailitem);
                slot.z = 128F;
            }
            // The same slot object is returned for every miss, so each miss overwrites the
            // previous one.
            thumbnailitem1 = slot;
        }
        return thumbnailitem1;
    }

    final AlbumPickerPage owner;
    private final int indices[];
    private final Random random;
    private final ThumbnailCache slots;
    private ThumbnailItem slot;
}
