/*
 * Keeps the browser's photo list and current position in step with a MediaSet. onBack subscribes
 * and loads, and onFinish unsubscribes. Each load reads the whole set on the pool under
 * DataManager.LOCK and posts the list to the main handler. There, apply finds the current photo
 * again by path identity and tells the view and the DataListener. The active flag is checked
 * inside the posted runnables, so a result that lands after onFinish is dropped.
 */
package com.dalrifen.xiangjia.data;

import android.os.Handler;
import android.os.Looper;

import com.dalrifen.xiangjia.app.AbstractGalleryActivity;
import com.dalrifen.xiangjia.photopage.PickerPresenter;
import com.dalrifen.xiangjia.ui.PhotoBrowserView;
import com.dalrifen.xiangjia.util.Job;
import com.dalrifen.xiangjia.util.JobContext;

import java.util.ArrayList;

/**
 * The photos of a set for the photo-by-photo browser. While resumed it loads the set on the
 * activity's pool and again whenever the set changes; the current photo is followed by its path,
 * so it stays current when photos before it come or go. Listener calls come on the main thread.
 */
public class PhotoDataAdapter
    implements PickerPresenter, ContentListener
{

    public PhotoDataAdapter(AbstractGalleryActivity galleryactivity, PhotoBrowserView photobrowserview, MediaSet mediaset, MediaPath mediapath, int i)
    {
        activity = galleryactivity;
        view = photobrowserview;
        source = mediaset;
        itemPath = mediapath;
        // The index is only a hint; apply searches for mediapath when the photo at this index has
        // a different path.
        currentIndex = i;
    }

    public void setDataListener(DataListener datalistener)
    {
        listener = datalistener;
    }

    @Override
    public void onBack()
    {
        // Set before load, so apply accepts the result this load produces.
        active = true;
        source.addContentListener(this);
        load();
    }

    @Override
    public void onFinish()
    {
        active = false;
        // Loads already queued on the pool still run, but apply discards their results because
        // active is now false.
        source.removeContentListener(this);
    }

    public void release()
    {
        onFinish();
        // With the listener cleared, a load still in flight makes no onStart, onItemSelected or
        // onDone call.
        listener = null;
    }

    public void refresh()
    {
        load();
    }

    @Override
    public void onContentDirty()
    {
        // Notices can arrive off the main thread, for example from MediaSet's sync completion.
        // Posting keeps the active check and load's listener calls on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                if (active)
                {
                    load();
                }
            }
        });
    }

    private void load()
    {
        // onStart fires on the caller's thread, before the job is queued.
        if (listener != null)
        {
            listener.onStart();
        }
        activity.getThreadPool().submit(new Job() {
            @Override
            public Object run(JobContext jobcontext)
            {
                final ArrayList list;
                // Reload and read happen under one hold of the lock, so the count and the items
                // come from the same reload.
                synchronized (DataManager.LOCK)
                {
                    source.reload();
                    list = source.getMediaItem(0, source.getMediaItemCount());
                }
                // items, the view and the listener are only touched from runnables on the main
                // looper.
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        apply(list);
                    }
                });
                return null;
            }
        }, null);
    }

    /**
     * The current photo is the one at itemPath, looked for at the index hint first; if it is gone,
     * the hint is kept within the new list.
     */
    private void apply(ArrayList list)
    {
        if (!active)
        {
            return;
        }
        items = list;
        int i = currentIndex;
        // Paths are interned, so != is an exact identity test. Fast path: the hint still holds the
        // same path. Otherwise the list is scanned from the end: with currentIndex 5 and the photo
        // now at 3 because two earlier photos went away, i becomes 3.
        if (i < 0 || i >= items.size() || ((MediaItem)items.get(i)).getPath() != itemPath)
        {
            i = items.size() - 1;
            while (i >= 0 && ((MediaItem)items.get(i)).getPath() != itemPath)
            {
                i--;
            }
            if (i < 0)
            {
                // The photo is gone, so the old index is clamped: a 4-item list gives min(5, 3) =
                // 3, and an empty list gives max(0, -1) = 0.
                i = Math.max(0, Math.min(currentIndex, items.size() - 1));
            }
        }
        // An empty list selects nothing, so currentIndex and itemPath keep their old values for
        // the next load.
        if (!items.isEmpty())
        {
            select(i);
        }
        // The view and onDone are notified even when the list came back empty.
        view.notifyModelChanged();
        if (listener != null)
        {
            listener.onDone();
        }
    }

    private void select(int i)
    {
        currentIndex = i;
        // itemPath follows the selection, so the next load finds this photo again even if its
        // index shifts.
        itemPath = ((MediaItem)items.get(i)).getPath();
        if (listener != null)
        {
            listener.onItemSelected(i, itemPath);
        }
    }

    @Override
    public void moveTo(int i)
    {
        // Out-of-range or unchanged indices return early, with no listener or view call.
        if (i < 0 || i >= items.size() || i == currentIndex)
        {
            return;
        }
        select(i);
        view.notifyModelChanged();
    }

    @Override
    public MediaItem getCurrentItem()
    {
        // Null before the first load arrives and whenever the list is empty.
        return currentIndex >= 0 && currentIndex < items.size() ? (MediaItem)items.get(currentIndex) : null;
    }

    @Override
    public int getCurrentIndex()
    {
        return currentIndex;
    }

    @Override
    public int getIndex()
    {
        return currentIndex;
    }

    /**
     * True while the set holds no photo; a page whose set turns out empty closes itself.
     */
    @Override
    public boolean isReady()
    {
        return items.isEmpty();
    }

    @Override
    public void onItemChosen(MediaPath mediapath, int i)
    {
        // Both are replaced before the reload, so apply looks for the chosen path at index i
        // first.
        itemPath = mediapath;
        currentIndex = i;
        load();
    }

    private final AbstractGalleryActivity activity;
    private final PhotoBrowserView view;
    private final MediaSet source;
    /**
     * Bound to the main looper whichever thread builds the adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataListener listener;
    /**
     * Starts empty rather than null, so getCurrentItem, moveTo and isReady work before the first
     * load.
     */
    private ArrayList items = new ArrayList();
    private MediaPath itemPath;
    private int currentIndex;
    /**
     * Read only on the main thread, inside the posted runnables, never on the pool thread.
     */
    private boolean active;
}
