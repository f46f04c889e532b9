/*
 * Supplies a slot's starting placement from ThumbnailCache by id, or, on a miss, a copy of the
 * caller's item with z set to 128.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.PositionProvider;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.ui.ThumbnailItem;

class FallbackSlotProvider
    implements PositionProvider
{

    FallbackSlotProvider(AlbumPickerPage albumpickerpage, ThumbnailCache thumbnailcache)
    {
        super();
        owner = albumpickerpage;
        slots = thumbnailcache;
        slot = new ThumbnailItem();
    }

    @Override
    public ThumbnailItem getPosition(long l, ThumbnailItem thumbnailitem)
    {
        ThumbnailItem thumbnailitem1 = slots.get(Long.valueOf(l));
        if (thumbnailitem1 == null)
        {
            // One ThumbnailItem is reused for every miss, so a returned fallback is overwritten on
            // the next miss.
            slot.copyFrom(thumbnailitem);
            slot.z = 128F;
            thumbnailitem1 = slot;
        }
        return thumbnailitem1;
    }

    final AlbumPickerPage owner;
    private final ThumbnailCache slots;
    private ThumbnailItem slot;
}
