/*
 * Singleton that pushes the signed-in account into CacheManager: attach looks up the account for
 * the activity through AccountHelper, and refresh passes any non-null user to loadUser.
 */
package com.dalrifen.xiangjia.data.cache;

import android.app.Activity;

import com.dalrifen.xiangjia.cache.CacheManager;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.AccountHelper;

/**
 * Loads the signed-in user into the cache. Until a user is loaded the cache drops the albums and
 * friends saved to it, so every screen that starts with an account attaches first.
 */
public class DataProvider {
    private static final DataProvider instance = new DataProvider();

    private DataProvider() {
    }

    public static DataProvider getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        // Whatever getCurrentUser returns goes to refresh, and only a null result is skipped.
        refresh(AccountHelper.getCurrentUser(activity));
    }

    /**
     * Loads the user, or updates the one already loaded. A null user loads nothing.
     */
    public void refresh(User user) {
        if (user != null) {
            // A second call is also how a user that is already loaded gets updated.
            CacheManager.getInstance().loadUser(user);
        }
    }
}
