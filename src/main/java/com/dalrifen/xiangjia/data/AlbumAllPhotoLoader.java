/*
 * Loads the photos of one album from AlbumDao and orders them newest date taken first. Photos
 * whose md5 is in AlbumPhotosFragment.newPhotoMd5s are moved to the front, and each photo's
 * origin, thumb, sample and local Uri fields are then filled from its stored strings. getPhotos is
 * the public entry: loadSortedPhotos does the query and ordering, and loadAllPhotos does the Uri
 * setup, each inside a TraceUtils section.
 */
package com.dalrifen.xiangjia.data;

import android.net.Uri;

import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.ui.activity.AlbumPhotosFragment;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.TraceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumAllPhotoLoader {
	
    public static final String[] PROJECTION = new String[] {
        "_id",
        "album_remote_id",
        "album_local_id",
        "dateadded",
        "datemodified",
        "datetaken",
        "latitude",
        "local_path",
        "longitude",
        "md5",
        "origin_url",
        "remote_id",
        "sample_url",
        "size",
        "thumb_url",
        "uploaded_bytes",
        "created_date",
        "orientation",
        "creator_avatar",
        "creator_nickname",
        "upload_status"
    };
    
	private Album album;
	
	public AlbumAllPhotoLoader(Album album) {
		this.album = album;
	}

	public List getPhotos() {
		return loadAllPhotos();
	}

	/**
	 * Returns an empty list when the query yields nothing; otherwise the same Photo objects are
	 * changed in place and returned.
	 */
	private List loadAllPhotos() {
		TraceUtils.beginSection("ShareAlbumAllItemForAndroid.getAlbumAllPhotoInfos");
		List sortedList = loadSortedPhotos();
		TraceUtils.endSection("ShareAlbumAllItemForAndroid.getAlbumAllPhotoInfos");
		
		if (sortedList == null || sortedList.isEmpty()) {
			return Collections.emptyList();
		}
		
		TraceUtils.beginSection("ShareAlbumAllItemForAndroid.getMediaItem SuperPicasso.isCached");
		for (Photo info : (List<Photo>) sortedList) {
			String origin = info.getOriginUrl();
			String thumb = info.getThumbUrl();
			String local = info.getLocalPath();
			String sample = info.getSampleUrl();
			
			File localFile = null;
			if(local!=null){
				localFile = new File(local);
			}

			// The generic Uri is cleared on every load; only the per-source Uris below are set,
			// each only when its string is non-null.
			info.setmUri(null);
			
			if (origin != null) {
				Uri uri = Uri.parse(origin);
				info.setmUriOrigin(uri);
			}
			if (thumb != null) {
				Uri uri = Uri.parse(thumb);
				info.setmUriThumb(uri);
			}
			if (sample != null) {
				Uri uri = Uri.parse(sample);
				info.setmUriSample(uri);
			}
			// A local Uri is set only when the path points to an existing file, so a missing local
			// copy leaves any earlier local Uri as it was.
			if (localFile!=null && localFile.exists()) {
				Uri uri = Uri.fromFile(localFile);
				info.setmUriLocal(uri);
			}
		}
		Logger.error("ShareAlbumAllItemForAndroid", String.valueOf(sortedList.size()));
		TraceUtils.endSection("ShareAlbumAllItemForAndroid.getMediaItem SuperPicasso.isCached");
		return sortedList;
	}
	
	private List<Photo> loadSortedPhotos() {
		List items = AlbumDao.getInstance().queryPhotos(album, (String) null);
		List sortedItems = new ArrayList<Photo>();
		if (items == null || items.isEmpty()){
			return sortedItems;
		}
		
		Collections.sort(items, new DateTakenComparator(this));
		if (AlbumPhotosFragment.newPhotoMd5s != null
				&& AlbumPhotosFragment.newPhotoMd5s.size() > 0) {
			ArrayList<Photo> newAddPhoto = new ArrayList<Photo>();
			// Walks from the end so that removing by index does not shift the items still to be
			// visited; new photos therefore collect oldest first. Example: sorted A(30), B(20),
			// C(10) with A and C new gives C, A, B.
			for (int i = items.size() - 1; i >= 0; i--) {
				if (AlbumPhotosFragment.newPhotoMd5s.contains(((Photo) items
						.get(i)).getMd5())) {
					newAddPhoto.add((Photo) items.remove(i));
				}
			}
			if (newAddPhoto.size() > 0) {
				sortedItems.addAll(newAddPhoto);
			}
		}
		if (items.size() > 0) {
			sortedItems.addAll(items);
		}
		return sortedItems;
	}
	
}
