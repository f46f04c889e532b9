/*
 * Hosts the album-selection page inside the gallery state stack. On a fresh start it pushes that
 * page with arguments built from the launching intent; after recreation it rebuilds the stack from
 * the saved bundle instead. Menu selections, back presses and teardown are passed to the state
 * manager while the activity's lock is held, so they cannot interleave. On resume it records
 * whether any state is on the stack, and it reports resume and pause to the analytics agent.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;
import com.dalrifen.xiangjia.app.AbstractGalleryActivity;
import com.dalrifen.xiangjia.common.FileUtils;
import com.dalrifen.xiangjia.media.MediaPathProvider;
import com.dalrifen.xiangjia.ui.ScopedLock;

/**
 * 创建相册
 * 
 */
public final class CreatAlbumActivity extends AbstractGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903090);
        // Restoring and starting are exclusive, because pushing the page on a recreated activity
        // would put a second copy on top of the restored stack.
        if (savedInstanceState != null) {
            getStateManager().restoreFromState(savedInstanceState);
        } else {
            addAlbumFragment();
        }
    }

    /**
     * 创建相册界面
     */
    public void addAlbumFragment() {
        try {
            // A missing extra reads as false, which is then passed on to the page unchanged.
            boolean empty = getIntent().getBooleanExtra("albums_empty", false);
            Bundle args = new Bundle();
            args.putBoolean("albums_empty", empty);
            // The page receives two arguments: the empty flag copied from the intent, and the
            // media path from the provider.
            args.putString("media-path", MediaPathProvider.getMediaPath());
            getStateManager().startState(com.dalrifen.xiangjia.photopage.AlbumSelectPage.class, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The lock serialises this call with back presses and destroy, which take the same lock.
        ScopedLock l = getLock();
        l.lock();
        try {
            return getStateManager().itemSelected(item);
        } finally {
            l.unlock();
        }
    }

    @Override
    public void onBackPressed() {
        ScopedLock l = getLock();
        l.lock();
        try {
            getStateManager().onBackPressed();
        } finally {
            l.unlock();
        }
    }

    @Override
    public void onDestroy() {
        // The framework teardown runs first, and the state stack is destroyed afterwards under the
        // lock.
        super.onDestroy();
        ScopedLock l = getLock();
        l.lock();
        try {
            getStateManager().destroy();
        } finally {
            l.unlock();
        }
    }

    @Override
    protected void onResume() {
        // This is evaluated before super.onResume, so the flag reflects the stack as it stands
        // when resume begins.
        FileUtils.setHasState(getStateManager().getStateCount() > 0);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
