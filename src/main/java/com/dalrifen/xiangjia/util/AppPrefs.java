/*
 * Reads and writes app settings in the default SharedPreferences. The account name and sync
 * switches use keys from string resources, and the generic helpers use caller-supplied keys. Every
 * write uses commit, which writes to storage synchronously before returning. setUserScopedFlag and
 * isUserScopedFlag prefix the key with the current user's id, so each signed-in user gets a
 * separate copy of the flag.
 */
package com.dalrifen.xiangjia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.model.User;

public class AppPrefs {
    public static String getSyncAccountName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when no account has been recorded, which makes AccountHelper.getAccount fall back
        // to the first account.
        return prefs.getString(context.getString(R.string.pref_key_account),null);
    }

    public static void setSyncAccountName(Context context, String accountName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.pref_key_account);
        prefs.edit().putString(key, accountName).commit();
    }

    public static boolean isSyncEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Sync counts as enabled until it is explicitly turned off.
        return prefs.getBoolean(context.getString(R.string.pref_key_sync_enabled), true);
    }

    public static void setSyncEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.pref_key_sync_enabled);
        prefs.edit().putBoolean(key, enabled).commit();
    }

    public static void setSyncOverWifiOnly(Context context, boolean flag) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.pref_key_sync_over_wifi_only);
        prefs.edit().putBoolean(key, flag).commit();
    }

    public static void putIntPref(Context context, String name, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(name, value).commit();
    }

    public static int getIntPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing keys read as 0, so a stored 0 and an absent value look the same.
        return prefs.getInt(key, 0);
    }

    public static void removePref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().remove(key).commit();
    }

    public static void setUserScopedFlag(Context context, String key) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        User currentUser = AccountHelper.getCurrentUser(GalleryAppImpl.getAppContext());
        // The current user's id is read directly, so a signed-in user with a readable account is
        // required. For id "42" and key "guide", the stored key is "42guide".
        String savedKey = currentUser.getId() + key;
        prefs.edit().putBoolean(savedKey, true).commit();
    }

    public static boolean isUserScopedFlag(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GalleryAppImpl.getAppContext());

        User currentUser = AccountHelper.getCurrentUser(GalleryAppImpl.getAppContext());
        String savedKey = currentUser.getId() + key;

        // Reads false until setUserScopedFlag has run for the same user and key.
        return prefs.getBoolean(savedKey, false);
    }

    public static void putStringPref(Context context, String name, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(name, value).commit();
    }

    public static String getStringPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent value reads as the empty string, never as null.
        return prefs.getString(key, "");
    }
    public static void putBooleanPref (Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, unlike the user-scoped flags, so a missing key reads as set.
        return prefs.getBoolean(key, true);
    }
}
