/*
 * Hosts the album-picker page in the gallery state stack, passing the launching intent's extras
 * through as its arguments, or rebuilds the stack from the saved bundle after recreation. Menu,
 * back and destroy events go to the state manager under the activity lock so they cannot
 * interleave. Resume records whether the stack is non-empty and then informs the analytics agent,
 * which is also told about pauses.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;
import com.dalrifen.xiangjia.app.AbstractGalleryActivity;
import com.dalrifen.xiangjia.common.FileUtils;
import com.dalrifen.xiangjia.photopage.AlbumPickerPage;
import com.dalrifen.xiangjia.ui.ScopedLock;

public final class PreviewAlbumActivity extends AbstractGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903144);
        // Restoring and starting are exclusive, so a recreated activity does not get a second copy
        // of the page.
        if (savedInstanceState != null) {
            getStateManager().restoreFromState(savedInstanceState);
        } else {
            addPreviewFragment();
        }
    }

    public void addPreviewFragment() {
        try {
            // The extras may be null and are passed on unchanged. Any failure is printed and
            // leaves no page pushed.
            Bundle bundle = getIntent().getExtras();
            getStateManager().startState(AlbumPickerPage.class, bundle);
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
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The lock serialises this call with back presses and destroy.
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
        // The flag is set before super.onResume, from the stack size at that moment.
        FileUtils.setHasState(getStateManager().getStateCount() > 0);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
}
