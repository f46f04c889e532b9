/*
 * Applies one fetched page to the adapter's ring of cached items. It adopts the page token and
 * size, and shrinks the window bounds when the size falls. It then stores each in-window item
 * whose data version changed, and tells the page listener about changes at visible positions.
 */
package com.dalrifen.xiangjia.data;


import java.util.ArrayList;
import java.util.concurrent.Callable;

class PageApplier
    implements Callable
{

    public PageApplier(ItemAdapter itemadapter, PageResult pageresult)
    {
        super();
        owner = itemadapter;
        page = pageresult;
    }

    public Void apply()
    {
        owner.token = page.token;
        if (owner.size != page.size)
        {
            owner.size = page.size;
            if (owner.pageListener != null)
            {
                owner.pageListener.onSizeChanged(owner.size);
            }
            if (owner.end > owner.size)
            {
                owner.end = owner.size;
            }
            if (owner.visibleEnd > owner.size)
            {
                owner.visibleEnd = owner.size;
            }
        }
        ArrayList arraylist = page.items;
        if (arraylist != null)
        {
            // Only the overlap of the page and the adapter's current window is stored; for
            // example, a page starting at 100 with 64 items and a window of 120 to 150 writes
            // positions 120 through 149.
            int i = Math.max(page.start, owner.start);
            int j = Math.min(page.start + arraylist.size(), owner.end);
            for (int k = i; k < j; k++)
            {
                // Positions map into a 5000-slot ring, so position 5003 lands in slot 3.
                int l = k % 5000;
                // Each slot in range gets the page token even when its item is unchanged, so the
                // next fetch no longer counts it as stale.
                owner.tokens[l] = page.token;
                MediaItem mediaitem = (MediaItem)arraylist.get(k - page.start);
                long l1 = mediaitem.getDataVersion();
                if (owner.hashes[l] != l1)
                {
                    owner.hashes[l] = l1;
                    owner.items[l] = mediaitem;
                    if (owner.pageListener != null && k >= owner.visibleStart && k < owner.visibleEnd)
                    {
                        owner.pageListener.onContentChanged(k);
                    }
                }
            }

        }
        return null;
    }

    @Override
    public Object call()
    {
        return apply();
    }

    private PageResult page;
    final ItemAdapter owner;
}
