/*
 * A singleton whose getters read the application's default SharedPreferences on every call, so no
 * value is cached here.
 */
package com.dalrifen.xiangjia.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App-wide flags kept in the default preferences. isEnabled is the same flag as isNewUser.
 */
public class AppSettings {

    private static final String KEY_NEW_USER = "app_settings_new_user";
    private static final String KEY_FIRST_LAUNCH = "app_settings_first_launch";

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Uses GalleryAppImpl's static instance, so a call made before the application's onCreate
        // gets a null context.
        return PreferenceManager.getDefaultSharedPreferences(GalleryAppImpl.getAppContext());
    }

    /** True until the server says otherwise at sign-in. */
    public boolean isNewUser() {
        return prefs().getBoolean(KEY_NEW_USER, true);
    }

    public void setNewUser(boolean newUser) {
        // commit writes synchronously, so the value is stored by the time the setter returns.
        prefs().edit().putBoolean(KEY_NEW_USER, newUser).commit();
    }

    public boolean isEnabled() {
        return isNewUser();
    }

    public boolean isFirstLaunch() {
        // Reads false until setFirstLaunch has stored a value.
        return prefs().getBoolean(KEY_FIRST_LAUNCH, false);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs().edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).commit();
    }
}
