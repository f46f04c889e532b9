/*
 * Three parallel ring arrays hold a token, a hash and an item for each slot, and -1 marks a slot
 * still to be loaded. setActiveWindow clears the slots that leave the window and calls
 * requestUpdate on the running loader. resume starts a LoaderThread and pause stops it, and the
 * loader hands work to the handler through executeAndWait. Readers use get, which answers only
 * inside the window.
 */
package com.dalrifen.xiangjia.data;

import android.os.Message;

import com.dalrifen.xiangjia.app.AbstractGalleryActivity;
import com.dalrifen.xiangjia.app.LoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Keeps the items of a window of a media set loaded for a grid. The grid sets the active window
 * (kept loaded) and the visible part of it; a LoaderThread fills stale slots page by page while
 * resumed, and every change to the slots is made on the main thread. Slots form a ring of 5000,
 * so index k lives in slot k % 5000.
 */
public class ItemAdapter
{

    public ItemAdapter(AbstractGalleryActivity activity, MediaSet mediaset)
    {
        source = mediaset;
        handler = new CallbackHandler(this, activity.getRenderRoot());
        // -1 in tokens and hashes marks every slot as not loaded yet.
        Arrays.fill(tokens, -1L);
        Arrays.fill(hashes, -1L);
    }

    public void setLoadingListener(LoadingListener loadinglistener)
    {
        listener = loadinglistener;
    }

    public void setDataListener(ItemChangeListener itemchangelistener)
    {
        pageListener = itemchangelistener;
    }

    /**
     * Items leaving the active window are dropped; the loader then fetches the new ones.
     */
    public void setActiveWindow(int newStart, int newEnd, int newVisibleStart, int newVisibleEnd)
    {
        // Only indices of the old window are visited, so a window spanning more than 5000 indices
        // would share slots. Example: moving from 0..100 to 50..150 clears slots 0 to 49, and 50
        // to 99 keep their items.
        for (int k = start; k < end; k++)
        {
            if (k < newStart || k >= newEnd)
            {
                int slot = k % 5000;
                tokens[slot] = -1L;
                hashes[slot] = -1L;
                items[slot] = null;
            }
        }
        start = newStart;
        end = newEnd;
        visibleStart = newVisibleStart;
        visibleEnd = newVisibleEnd;
        // Null while paused, so no loader is told.
        if (changeListener != null)
        {
            changeListener.requestUpdate();
        }
    }

    /**
     * The item at index i, or null while it is outside the window or not loaded yet.
     */
    public MediaItem get(int i)
    {
        if (i < start || i >= end)
        {
            return null;
        }
        return items[i % 5000];
    }

    public MediaItem getItem(int i)
    {
        return get(i);
    }

    public int size()
    {
        return size;
    }

    public int getSize()
    {
        return size;
    }

    /**
     * The items of the group with this key, in set order and without its title.
     */
    public ArrayList getGroupItems(String key)
    {
        ArrayList group = new ArrayList();
        // Holds DataManager.LOCK, the lock the data manager takes while it resolves and reloads
        // sets.
        synchronized (DataManager.LOCK)
        {
            for (Object obj : source.getMediaItem(0, source.getMediaItemCount()))
            {
                MediaItem mediaitem = (MediaItem)obj;
                // Titles are skipped even when their group key matches; key must not be null.
                if (!(mediaitem instanceof TitleItem) && key.equals(mediaitem.getGroupKey()))
                {
                    group.add(mediaitem);
                }
            }
        }
        return group;
    }

    /**
     * Which indices of the set hold group titles, as the source stands.
     */
    public BitSet getTitles()
    {
        BitSet titles = new BitSet();
        synchronized (DataManager.LOCK)
        {
            ArrayList all = source.getMediaItem(0, source.getMediaItemCount());
            // Bit i is set when set index i holds a TitleItem, so the bits line up with the
            // indices get uses.
            for (int i = 0; i < all.size(); i++)
            {
                if (all.get(i) instanceof TitleItem)
                {
                    titles.set(i);
                }
            }
        }
        return titles;
    }

    public void resume()
    {
        // A new LoaderThread is made on every resume; pause must follow a resume, because it ends
        // the loader through changeListener.
        source.addContentListener(contentListener);
        changeListener = new LoaderThread(this);
        changeListener.start();
    }

    public void pause()
    {
        changeListener.terminate();
        changeListener = null;
        source.removeContentListener(contentListener);
    }

    /**
     * Runs the task on the main thread and waits for its result; null if the wait is interrupted.
     */
    Object executeAndWait(Callable callable)
    {
        FutureTask futuretask = new FutureTask(callable);
        // The task travels as the message's object, and the caller blocks in get until the handler
        // has run it, so this must not be called from the handler's own thread.
        handler.sendMessage(Message.obtain(handler, 3, futuretask));
        try
        {
            return futuretask.get();
        }
        catch (InterruptedException e)
        {
            return null;
        }
        catch (ExecutionException e)
        {
            // An exception thrown inside the task comes back here wrapped in a RuntimeException
            // with the original cause.
            throw new RuntimeException(e.getCause());
        }
    }

    LoadingListener listener;
    LoaderThread changeListener;
    final CallbackHandler handler;
    final MediaSet source;
    private final ChangeListener contentListener = new ChangeListener(this);
    long token = -1L;
    int size;
    /**
     * The active window runs from start, inclusive, to end, exclusive, the range get answers for.
     */
    int start;
    int end;
    int visibleStart;
    int visibleEnd;
    /**
     * Parallel rings indexed by k % 5000, so an index's token, hash and item all share one slot.
     */
    final long tokens[] = new long[5000];
    final long hashes[] = new long[5000];
    final MediaItem items[] = new MediaItem[5000];
    ItemChangeListener pageListener;
}
