/*
 * Finds the next part of the adapter's window that needs loading for a given source version, using
 * the adapter's token, size and per-slot tokens.
 */
package com.dalrifen.xiangjia.data;

import java.util.concurrent.Callable;

class PageFetcher
    implements Callable
{

    @Override
    public Object call()
    {
        return fetch();
    }

    public PageResult fetch()
    {
        PageResult pageresult = new PageResult();
        pageresult.token = owner.token;
        pageresult.size = owner.size;
        // The first slot whose token differs starts a page of at most 64; in a 0 to 100 window,
        // stale slot 10 gives count 64 and stale slot 80 gives count 20.
        for (int k = owner.start; k < owner.end; k++)
        {
            if (owner.tokens[k % 5000] != token)
            {
                pageresult.start = k;
                pageresult.count = Math.min(64, owner.end - k);
                return pageresult;
            }
        }

        // With no stale slot, null means nothing to do, while a different adapter token yields a
        // count-0 page that carries the old token and size.
        if (owner.token == token)
        {
            pageresult = null;
        }
        return pageresult;
    }

    private final long token;
    final ItemAdapter owner;

    public PageFetcher(ItemAdapter itemadapter, long l)
    {
        super();
        owner = itemadapter;
        token = l;
    }
}
