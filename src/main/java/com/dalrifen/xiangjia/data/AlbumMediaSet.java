/*
 * Watches the media store and rebuilds its flat item list only when marked dirty. load reads the
 * images, skips those already in the chosen album and groups the rest by day in cursor order. It
 * reuses any object a path still holds, so paths keep the same objects across reloads. reload
 * swaps in the new lists and bumps the data version, while setAlbum, requestSync and StoreObserver
 * only mark the set dirty.
 */
package com.dalrifen.xiangjia.data;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;

import com.dalrifen.xiangjia.dao.LocalPhotoDao;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.LocalPhoto;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.util.Future;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The images of the media store, newest first, grouped by the day they were taken: each group is a
 * TitleItem followed by its LocalImages. A group is the PhotoAlbumSet at path/day, its images sit
 * under it, and its title is path/title/(group hash + set hash), the path the pickers compute.
 * With an album set, images already in that album are left out.
 */
public class AlbumMediaSet extends MediaSet {
	private final DataManager manager;
	private final ContentResolver resolver;
	/**
	 * A raw list that mixes TitleItem and LocalImage objects; load replaces it as a whole and
	 * never changes it in place.
	 */
	private ArrayList items = new ArrayList();
	// Paths hold their objects weakly; this keeps the groups the items' parents name.
	private ArrayList<PhotoAlbumSet> groups = new ArrayList<PhotoAlbumSet>();
	/**
	 * Volatile because StoreObserver sets it from the thread that delivers store changes, while
	 * reload reads it.
	 */
	private volatile boolean dirty = true;
	private Album album;

	AlbumMediaSet(MediaPath path, DataManager manager, ContentResolver resolver) {
		super(path, nextVersionNumber());
		this.manager = manager;
		this.resolver = resolver;
		// The observer holds this set weakly, so the registration alone does not keep the set
		// alive.
		resolver.registerContentObserver(LocalPhotoDao.imagesUri, true, new StoreObserver(this, resolver));
	}

	public void setAlbum(Album album) {
		this.album = album;
		dirty = true;
		notifyContentChanged();
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public int getMediaItemCount() {
		return items.size();
	}

	@Override
	public ArrayList getMediaItem(int start, int count) {
		// Requests out of range are clamped: with 10 items, start 8 and count 5 give items 8 and
		// 9, and start 15 gives an empty list; the result is always a copy.
		int from = Math.max(0, Math.min(start, items.size()));
		return new ArrayList(items.subList(from, Math.min(items.size(), from + count)));
	}

	@Override
	public long reload() {
		if (dirty) {
			// The flag is cleared before loading, so a store change that arrives during load marks
			// the set dirty again and the next reload picks it up.
			dirty = false;
			load();
			dataVersion = nextVersionNumber();
		}
		return dataVersion;
	}

	@Override
	public Future requestSync(SyncListener listener) {
		dirty = true;
		return super.requestSync(listener);
	}

	private void load() {
		HashSet<String> inAlbum = new HashSet<String>();
		if (album != null) {
			// Photos are matched by local path against each image's data field.
			for (Object photo : AlbumDao.getInstance().queryPhotos(album, null)) {
				inAlbum.add(((Photo) photo).getLocalPath());
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		LinkedHashMap<String, ArrayList<MediaItem>> days = new LinkedHashMap<String, ArrayList<MediaItem>>();
		// Rows come newest first by datetaken, and the LinkedHashMap keeps days in the order first
		// seen, so the groups also come out newest first.
		Cursor cursor = resolver.query(LocalPhotoDao.imagesUri, null, null, null, "datetaken DESC");
		try {
			while (cursor != null && cursor.moveToNext()) {
				LocalPhoto photo = LocalPhotoDao.readPhoto(cursor);
				if (photo.data == null || inAlbum.contains(photo.data)) {
					continue;
				}
				// dateTaken is used when it is positive; otherwise dateAdded is taken as seconds
				// and scaled, so dateAdded 1,000 becomes 1,000,000 ms.
				String day = format.format(new Date(photo.dateTaken > 0 ? photo.dateTaken : photo.dateAdded * 1000L));
				ArrayList<MediaItem> list = days.get(day);
				if (list == null) {
					list = new ArrayList<MediaItem>();
					days.put(day, list);
				}
				MediaPath itemPath = path.getChild(day).getChild(photo.id);
				MediaObject old = itemPath.getObject();
				list.add(old instanceof LocalImage ? (LocalImage) old : new LocalImage(itemPath, photo, day));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ArrayList all = new ArrayList();
		ArrayList<PhotoAlbumSet> sets = new ArrayList<PhotoAlbumSet>();
		for (Map.Entry<String, ArrayList<MediaItem>> entry : days.entrySet()) {
			// The group lives at path/day, the prefix its images' paths share. It is reused across
			// reloads, with its photo list replaced.
			MediaPath groupPath = path.getChild(entry.getKey());
			MediaObject old = groupPath.getObject();
			PhotoAlbumSet group = old instanceof PhotoAlbumSet ? (PhotoAlbumSet) old : new PhotoAlbumSet(groupPath, manager, this);
			ArrayList photos = new ArrayList();
			for (MediaItem item : entry.getValue()) {
				photos.add(item.getPath());
			}
			group.setPhotos(photos);
			sets.add(group);
			// The key is built from both hash codes, so a new group object or a new set gets a new
			// title path.
			MediaPath titlePath = path.getChild("title").getChild(group.hashCode() + hashCode());
			// A title belongs to its group, so a tap on it finds itself as the group's title.
			titlePath.setParent(groupPath);
			old = titlePath.getObject();
			all.add(old instanceof TitleItem ? old : new TitleItem(titlePath, entry.getKey()));
			all.addAll(entry.getValue());
		}
		// Assigned only after both lists are complete, so the fields are never replaced by partly
		// built lists.
		groups = sets;
		items = all;
	}

	/**
	 * The image with this media store id, once loaded.
	 */
	MediaPath findById(long id) {
		// A linear scan of the loaded items; it returns null when the image is in the excluded
		// album, has no data, or the set has not loaded yet.
		for (Object item : items) {
			if (item instanceof LocalImage && ((LocalImage) item).photo.id == id) {
				return ((LocalImage) item).getPath();
			}
		}
		return null;
	}

	/**
	 * Marks the set dirty when the media store changes. It holds the set weakly and unregisters
	 * itself once the set is gone.
	 */
	private static class StoreObserver extends ContentObserver {
		private final WeakReference<AlbumMediaSet> set;
		private final ContentResolver resolver;

		StoreObserver(AlbumMediaSet set, ContentResolver resolver) {
			super(null);
			this.set = new WeakReference<AlbumMediaSet>(set);
			this.resolver = resolver;
		}

		@Override
		public void onChange(boolean selfChange) {
			AlbumMediaSet s = set.get();
			if (s == null) {
				// The first change after the set has been collected unregisters this observer,
				// which would otherwise outlive the set.
				resolver.unregisterContentObserver(this);
				return;
			}
			s.dirty = true;
			s.notifyContentChanged();
		}
	}
}
