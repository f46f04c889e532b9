/*
 * Builds the photo table URI and its recent-photos child used by the provider's query.
 */
package com.dalrifen.xiangjia.provider;

import android.net.Uri;

import com.dalrifen.xiangjia.db.contract.PhotoContract;

/**
 * Content URIs of the photo table.
 */
public class PhotoUris extends PhotoContract {
	
	public static final Uri photoUri = ProviderNotifier.baseUri.buildUpon().appendPath("photo").build();
	
	/**
	 * A count is appended to this URI, for example recent/5.
	 */
	public static final Uri recentPhotoUri = photoUri.buildUpon().appendPath("recent").build();
}
