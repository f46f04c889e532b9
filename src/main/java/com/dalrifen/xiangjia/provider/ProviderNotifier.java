package com.dalrifen.xiangjia.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Base URI of the provider and change notification helpers.
 */
public class ProviderNotifier {

	/**
	 * uriMatcher and every table URI take their authority from here.
	 */
	public static final Uri baseUri = Uri.parse("content://com.dalrifen.xiangjia.provider");
	
	/**
	 * Returns true if the URI carries the query parameter caller_is_syncadapter=true.
	 */
	public static boolean isSyncAdapterUri(Uri uri) {
		// Only the exact lowercase value "true" counts. A missing parameter gives false.
		return TextUtils.equals("true", uri.getQueryParameter("caller_is_syncadapter"));
	}
	
	/**
	 * Notifies observers of a change at the given URI; changes made by the
	 * sync adapter are not synced back to the network.
	 */
	public static void notifyChange(ContentResolver resolver, Uri uri) {
		// The parameter must stay on the URI passed here, because it decides whether the change is
		// synced.
		if (isSyncAdapterUri(uri)) {
			resolver.notifyChange(uri, null, false);
		} else {
			resolver.notifyChange(uri, null, true);
		}
	}
}
