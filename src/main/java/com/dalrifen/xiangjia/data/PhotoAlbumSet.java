/*
 * Media set over an in-memory photo list that follows a root set. It registers as the root's
 * content listener, forwards the root's change notices, and takes a new version when the root
 * reloads newer data. Items become MediaItem objects through DataManager.mapMediaItems, either one
 * page at a time or for the whole list.
 */
package com.dalrifen.xiangjia.data;

import java.util.ArrayList;

public class PhotoAlbumSet extends MediaSet implements ContentListener {
	private ArrayList photos = new ArrayList();
	private String title = "";
	private DataManager loader;

	public PhotoAlbumSet(MediaPath path, DataManager loader, MediaSet rootSet) {
		super(path, nextVersionNumber());
		this.loader = loader;
		this.rootSet = rootSet;
		rootSet.addContentListener(this);
	}

	void setPhotos(ArrayList photos) {
		this.photos = photos;
	}

	ArrayList getPhotos() {
		return photos;
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public int getMediaItemCount() {
		return photos.size();
	}

	@Override
	public ArrayList getMediaItem(int start, int count) {
		return loadRange(photos, start, count, loader);
	}

	/**
	 * Copies the requested slice, clipped at the list end, and lets mapMediaItems fill a
	 * same-sized array from index 0. Example: 8 entries, offset 5 and count 10 give 3 items; an
	 * offset of 8 or more gives an empty list.
	 */
	public static ArrayList loadRange(ArrayList list, int offset, int count,
			DataManager loader) {
		if (offset < list.size()) {
			int to = Math.min(offset + count, list.size());
			ArrayList range = new ArrayList(list.subList(offset, to));
			MediaItem ami[] = new MediaItem[to - offset];
			ItemArrayConsumer cl = new ItemArrayConsumer(ami);
			loader.mapMediaItems(range, cl, 0);
			ArrayList ret = new ArrayList(to - offset);
			for (int i = 0; i < ami.length; i++)
				ret.add(ami[i]);

			return ret;
		} else {
			return new ArrayList();
		}
	}

	@Override
	protected int enumerateMediaItems(ItemConsumer consumer, int firstIndex) {
		loader.mapMediaItems(photos, consumer, firstIndex);
		return photos.size();
	}

    public int getPageLimit() {
        return 5000;
    }

	@Override
	public int getTotalMediaItemCount() {
		return photos.size();
	}

	/**
	 * Reloads the root first; this set's version changes only when the root returns a newer one.
	 */
	@Override
	public long reload() {
		if (rootSet.reload() > dataVersion)
			dataVersion = nextVersionNumber();
		return dataVersion;
	}

	public MediaSet rootSet;

	@Override
	public void onContentDirty() {
		notifyContentChanged();
	}

	@Override
	public int getSupportedOperations() {
		return 1029;
	}
}
