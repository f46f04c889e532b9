/*
 * Every lookup goes through getMediaObject under the static LOCK: a path returns the object
 * already attached to it, and only otherwise is create called. Paths under the media store root
 * are filled in by reloading the root set, while cluster paths build and load their set at once.
 * Any other path resolves to null.
 */
package com.dalrifen.xiangjia.data;

import android.content.ContentUris;
import android.net.Uri;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.dao.LocalPhotoDao;
import com.dalrifen.xiangjia.media.MediaPathProvider;

import java.util.ArrayList;

/**
 * Turns paths into media objects, building the sets on first use:
 * MediaPathProvider.getMediaPath() is the media store set (an AlbumMediaSet), whose day groups and
 * images are the paths under it; "/cluster/{p1,p2,}/mytime/single" is a SinglePhotoPreviewSet and
 * "/cluster/{p1,p2,}/mytime/share" a ShareAlbumSet of the listed paths.
 */
public class DataManager {
	/**
	 * Static, so every DataManager and the item adapters serialize on the same lock.
	 */
	public static final Object LOCK = new Object();

	private final GalleryAppImpl app;

	public DataManager(GalleryAppImpl app) {
		this.app = app;
	}

	public MediaObject getMediaObject(MediaPath path) {
		synchronized (LOCK) {
			MediaObject object = path.getObject();
			return object != null ? object : create(path);
		}
	}

	public MediaObject findMediaObject(String path) {
		return getMediaObject(MediaPath.fromString(path));
	}

	public MediaSet getMediaSet(String path) {
		return getMediaSet(MediaPath.fromString(path));
	}

	public MediaSet getMediaSet(MediaPath path) {
		return (MediaSet) getMediaObject(path);
	}

	/**
	 * Hands each path's item to the consumer at startIndex plus its position; paths that resolve to
	 * no item are skipped.
	 */
	public void mapMediaItems(ArrayList paths, ItemConsumer consumer, int startIndex) {
		for (int i = 0; i < paths.size(); i++) {
			// Indices keep their gaps: with startIndex 10 and three paths whose second is not an
			// item, the consumer gets 10 and 12.
			MediaObject object = getMediaObject((MediaPath) paths.get(i));
			if (object instanceof MediaItem) {
				consumer.consume(startIndex + i, (MediaItem) object);
			}
		}
	}

	/**
	 * The path of a media store image given by its content uri, or null.
	 */
	public MediaPath findPathByUri(Uri uri) {
		// Only uris under the media store images uri qualify; the numeric id is taken from the
		// uri's last segment.
		if (uri == null || !uri.toString().startsWith(LocalPhotoDao.imagesUri.toString())) {
			return null;
		}
		synchronized (LOCK) {
			AlbumMediaSet set = (AlbumMediaSet) getMediaSet(MediaPathProvider.getMediaPath());
			// The store is read again only if the set is dirty, so the id lookup sees the current
			// images.
			set.reload();
			return set.findById(ContentUris.parseId(uri));
		}
	}

	private MediaObject create(MediaPath path) {
		String s = path.toString();
		String root = MediaPathProvider.getMediaPath();
		if (s.equals(root)) {
			return new AlbumMediaSet(path, this, app.getContentResolver());
		}
		if (s.startsWith(root + "/")) {
			// Groups and images come into being when the set loads.
			getMediaSet(root).reload();
			// Null when the reload created nothing at this path, for example a day with no images.
			return path.getObject();
		}
		int close = s.indexOf('}');
		if (s.startsWith("/cluster/{") && close > 0) {
			String list = s.substring("/cluster/{".length(), close);
			// For "/cluster/{a,b,}/mytime/single" the list is "a,b,", and split drops the trailing
			// empty string, which leaves two ids; "{}" gives none.
			String[] ids = list.isEmpty() ? new String[0] : list.split(",");
			// Loaded at once: the listed paths are known, and a page may select all before any
			// loader has run.
			MediaSet set = null;
			if (s.endsWith("/single")) {
				set = new SinglePhotoPreviewSet(path, this, ids);
			} else if (s.endsWith("/share")) {
				set = new ShareAlbumSet(path, app, ids);
			}
			if (set != null) {
				set.reload();
			}
			// A cluster path with neither suffix yields null.
			return set;
		}
		return null;
	}
}
