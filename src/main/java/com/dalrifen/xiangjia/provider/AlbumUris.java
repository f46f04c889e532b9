/*
 * Builds the album table URI and per-album photo-count URIs, which the provider's insert turns
 * into count increments.
 */
package com.dalrifen.xiangjia.provider;

import android.content.ContentUris;
import android.net.Uri;

import com.dalrifen.xiangjia.db.contract.AlbumContract;

/**
 * Content URIs of the album table.
 *
 */
public class AlbumUris extends AlbumContract {
	
	public static final Uri albumUri = ProviderNotifier.baseUri.buildUpon().appendPath("album").build();
	
	/**
	 * Example: albumId 7 and increment 3 give .../album/7/photo_count/3.
	 */
	public static Uri buildPhotoCountUri(long albumId, int increment) {
		return ContentUris.withAppendedId(albumUri, albumId).buildUpon().appendPath("photo_count").appendPath(String.valueOf(increment)).build();
	}

}
