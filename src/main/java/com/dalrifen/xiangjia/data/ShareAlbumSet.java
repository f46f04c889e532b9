/*
 * Media set over a fixed list of path strings. The first reload parses them into MediaPath values,
 * and getMediaItem resolves a page of them into media objects through the app's DataManager.
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.app.AppContext;

import java.util.ArrayList;
import java.util.Iterator;

public class ShareAlbumSet extends MediaSet implements ContentListener {
	private ArrayList items = new ArrayList();
	private long loadedAt = -1L;
	private String[] ids;

	private AppContext appProvider;
	private DataManager photoProvider;

	public ShareAlbumSet(MediaPath path, AppContext provider, String[] ids) {
		super(path, nextVersionNumber());
		this.ids = ids;
		appProvider = provider;
		photoProvider = appProvider.getDataManager();
	}

	public void notifyContentChanged() {
		super.notifyContentChanged();
	}

	public long reload() {
		// A loadedAt of -1 marks a set not yet loaded, so the ids are parsed only once and later
		// reloads return the same version.
		if (loadedAt == -1) {
			dataVersion = nextVersionNumber();
			loadedAt = dataVersion;
			loadItems();
		}
		return dataVersion;
	}

	private void loadItems() {
		ArrayList ns = new ArrayList(0);
		for (String id : ids) {
			ns.add(MediaPath.fromString(id));
		}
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
		// A negative start counts as zero, and the first start paths are skipped. count is tested
		// only after an add, so a count of zero still returns one item when any remain. An
		// exception ends the loop and returns the items gathered so far.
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
					result.add(photoProvider.getMediaObject(localPath));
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
