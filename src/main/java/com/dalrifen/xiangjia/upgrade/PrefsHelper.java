/*
 * Static, synchronized wrappers that read and write string preferences through EncryptedPrefs with
 * the application context; the one-argument getString uses an empty string as its default.
 */
package com.dalrifen.xiangjia.upgrade;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.util.EncryptedPrefs;

public class PrefsHelper {
	
	public synchronized static String getString(String key) {
		return getString(key, "");
	}

	public synchronized static String getString(String key, String defaultValue) {
		return EncryptedPrefs.getSecureString(GalleryAppImpl.appContext, key, defaultValue);
	}

	public synchronized static void putString(String key, String value) {
		EncryptedPrefs.putSecureString(GalleryAppImpl.appContext, key, value);
	}
}
