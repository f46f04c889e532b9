/*
 * Media set over a fixed list of path strings, kept in a synchronized list that getItems hands out
 * directly. The first reload parses the ids into MediaPath values and replaces any current
 * content. getMediaItem logs each request and resolves a page of the paths through DataManager.
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SinglePhotoPreviewSet extends MediaSet implements ContentListener {
	private List items = Collections
			.synchronizedList(new ArrayList());
	private long loadedAt = -1L;
	private String[] ids;

	private DataManager photoProvider;

	public SinglePhotoPreviewSet(MediaPath path, DataManager provider, String[] ids) {
		super(path, nextVersionNumber());
		this.ids = ids;
		photoProvider = provider;
	}

	public void notifyContentChanged() {
		super.notifyContentChanged();
	}

	public long reload() {
		Logger.error("SinglePhotoPreviewAlbumSet", "reload");
		// -1 means not yet loaded; later reloads keep the same version and content.
		if (loadedAt == -1) {
			dataVersion = nextVersionNumber();
			loadedAt = dataVersion;
			loadItems();
		}
		return dataVersion;
	}

	public List getItems() {
		return items;
	}

	private void loadItems() {
		ArrayList ns = new ArrayList(0);
		for (String id : ids) {
			ns.add(MediaPath.fromString(id));
		}
		items.clear();
		items.addAll(ns);
	}

	@Override
	public int getMediaItemCount() {
		return items.size();
	}

	@Override
	public int getTotalMediaItemCount() {
		return items.size();
	}

	@Override
	public ArrayList getMediaItem(int start, int count) {
		Logger.error("SinglePhotoPreviewAlbumSet",
				"start: " + String.valueOf(start) + " count: "
						+ String.valueOf(count));
		// A negative start is clamped to zero and the first start paths are skipped. Because count
		// is tested after an add, a count of zero still yields one item. A path that does not
		// resolve to a MediaItem ends the loop and returns what was gathered.
		if (start < 0) {
			start = 0;
		}
		ArrayList result = new ArrayList();
		try {
			Iterator iterator = items.iterator();
			int index = 0;
			while (iterator.hasNext()) {
				MediaPath localPath = (MediaPath) iterator.next();
				if (index >= start) {
					result.add((MediaItem) photoProvider.getMediaObject(localPath));
					if (result.size() >= count) {
						break;
					}
				} else {
					index++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getName() {
		return "";
	}

	public void onContentDirty() {
		notifyContentChanged();
	}
}
