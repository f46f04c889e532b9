/*
 * Stores string settings in the default SharedPreferences, with both the key and the value
 * RC4-encrypted to hex by Rc4Codec.
 */
package com.dalrifen.xiangjia.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class EncryptedPrefs {

    private static final String TAG = EncryptedPrefs.class.getSimpleName();

    public static void putSecureString(Context context, String key, String value) {
        String rc4Key = Rc4Codec.encryptToHex(key);
        String rc4Value = Rc4Codec.encryptToHex(value);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(rc4Key, rc4Value).commit();
    }

    public static String getSecureString(Context context, String key, String defaultValue) {

        // Lookup works because encryption is deterministic while KEY is unchanged: the same key
        // always gives the same hex name.
        String rc4Key = Rc4Codec.encryptToHex(key);
        String temp = PreferenceManager.getDefaultSharedPreferences(context).getString(rc4Key, defaultValue);
        if (!TextUtils.isEmpty(temp)) {
            String value = Rc4Codec.decryptFromHex(temp);
            // A stored value that fails to decode leaves the default in place.
            if (value != null) {
                defaultValue = value;
            }
        }
        return defaultValue;
    }
}
