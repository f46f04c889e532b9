/*
 * Runs a background loop that keeps an adapter's window of cached items in step with its source.
 * Each pass reloads the source under DataManager.LOCK to get a version, and uses executeAndWait
 * with a PageFetcher to find the first stale slot. It then copies that page of items from the
 * source under the lock and hands it to a PageApplier. When a fetch finds nothing stale, the
 * thread sleeps until requestUpdate or terminate wakes it, and setBusy reports each start and end
 * of work to the adapter's handler.
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.common.FileUtils;

class LoaderThread extends Thread
{

    LoaderThread(ItemAdapter itemadapter)
    {
        super();
        running = true;
        pending = true;
        busy = false;
        owner = itemadapter;
    }

    /**
     * A message is sent only when the state changes, so repeated idle passes post no extra
     * finished messages.
     */
    private void setBusy(boolean flag)
    {
        if (busy != flag)
        {
            busy = flag;
            owner.handler.sendEmptyMessage(flag ? 1 : 2);
        }
    }

    @Override
    public void run()
    {
        boolean upToDate = false;
        while (running)
        {
            synchronized (this)
            {
                // Nothing new to load: go idle until an update is requested.
                if (running && !pending && upToDate)
                {
                    setBusy(false);
                    FileUtils.waitWithoutInterrupt(this);
                    continue;
                }
            }
            // Cleared before the reload, so a requestUpdate that arrives during this pass sets it
            // again and forces another pass.
            pending = false;
            setBusy(true);
            long version;
            synchronized (DataManager.LOCK)
            {
                version = owner.source.reload();
            }
            PageResult pageresult = (PageResult)owner.executeAndWait(new PageFetcher(owner, version));
            // A null result from the fetcher means every slot already matches the version and the
            // adapter holds it.
            upToDate = pageresult == null;
            if (upToDate)
            {
                continue;
            }
            synchronized (DataManager.LOCK)
            {
                // The page was built from the adapter's older token, so size is recomputed from
                // the source under the lock for this version.
                if (pageresult.token != version)
                {
                    pageresult.size = owner.source.getItemCount() + owner.source.getExtraCount();
                    pageresult.token = version;
                }
                // A count of 0 comes back when no slot is stale but the version moved, so only
                // size and token get applied.
                if (pageresult.count > 0)
                {
                    pageresult.items = owner.source.getItems(pageresult.start, pageresult.count);
                }
            }
            owner.executeAndWait(new PageApplier(owner, pageresult));
        }
        setBusy(false);
    }

    public synchronized void requestUpdate()
    {
        pending = true;
        notifyAll();
    }

    /**
     * An idle loop wakes and exits at once; a busy one exits after its current pass, then reports
     * not busy.
     */
    public synchronized void terminate()
    {
        running = false;
        notifyAll();
    }

    private boolean busy;
    private volatile boolean pending;
    private volatile boolean running;
    final ItemAdapter owner;
}
