/*
 * Base of media sets: the item list and reload are abstract, and the count, range and enumeration
 * helpers all route to getMediaItemCount and getMediaItem. Content listeners sit in a weak map
 * guarded by its own monitor, and notifyContentChanged takes a snapshot before calling out.
 * requestSync runs reload under DataManager.LOCK on the app's pool and sends the content notice
 * when that job completes.
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.Job;
import com.dalrifen.xiangjia.util.JobContext;
import com.dalrifen.xiangjia.util.JobListener;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * An ordered set of media items. reload() brings the set up to date and returns its data version;
 * readers hold DataManager.LOCK around reload and reads. Listeners are held weakly.
 */
public abstract class MediaSet extends MediaObject {
	/**
	 * Used as a set: the values are always null, and a listener that nothing else references drops
	 * out without being removed.
	 */
	private final WeakHashMap<ContentListener, Object> listeners = new WeakHashMap<ContentListener, Object>();

	public MediaSet(MediaPath path, long version) {
		super(path, version);
	}

	public abstract String getName();

	public abstract int getMediaItemCount();

	public abstract ArrayList getMediaItem(int start, int count);

	public abstract long reload();

	public int getTotalMediaItemCount() {
		return getMediaItemCount();
	}

	protected int enumerateMediaItems(ItemConsumer consumer, int startIndex) {
		// Always reads every item, whatever startIndex is; startIndex only offsets the indices
		// passed on. For example, three items with startIndex 10 go to 10, 11 and 12, and 3 is
		// returned.
		ArrayList items = getMediaItem(0, getMediaItemCount());
		for (int i = 0; i < items.size(); i++) {
			consumer.consume(startIndex + i, (MediaItem) items.get(i));
		}
		return items.size();
	}

	public int getItemCount() {
		return getMediaItemCount();
	}

	/**
	 * Slots shown after the items; these sets have none.
	 */
	public int getExtraCount() {
		return 0;
	}

	public ArrayList getItems(int start, int count) {
		return getMediaItem(start, count);
	}

	public void addContentListener(ContentListener listener) {
		synchronized (listeners) {
			listeners.put(listener, null);
		}
	}

	public void removeContentListener(ContentListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void notifyContentChanged() {
		ArrayList<ContentListener> copy;
		synchronized (listeners) {
			// Copying under the lock and calling outside it lets a listener remove itself during
			// the callback without breaking the iteration, and keeps the lock free while callbacks
			// run.
			copy = new ArrayList<ContentListener>(listeners.keySet());
		}
		for (ContentListener listener : copy) {
			listener.onContentDirty();
		}
	}

	/**
	 * Reloads the set on the app's pool. The loader is done before the content listeners hear of
	 * it, so a page reloading on that notice finds the sync done.
	 */
	public Future requestSync(SyncListener listener) {
		SyncJob job = new SyncJob();
		// The same job object is both the work and its completion callback; the listener argument
		// is not passed on.
		return GalleryAppImpl.getInstance().getThreadPool().submit(job, job);
	}

	private class SyncJob implements Job, JobListener {
		@Override
		public Object run(JobContext jc) {
			synchronized (DataManager.LOCK) {
				// Holding the shared lock keeps reload from overlapping with other readers, such
				// as PhotoDataAdapter's loads. The data version is the job's result.
				return reload();
			}
		}

		@Override
		public void onComplete(Future dataLoader) {
			notifyContentChanged();
		}
	}
}
