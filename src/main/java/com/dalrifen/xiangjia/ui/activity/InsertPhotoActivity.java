/*
 * Hosts the photo-selection page in the gallery state stack, passing the launching intent's extras
 * straight through as its arguments, or restores the stack after recreation. A guide overlay is
 * shown on top when guides are enabled for the user and this guide's own flag is not yet set; its
 * click listener is built with this activity. Menu, back and destroy events go to the state
 * manager under the activity lock. Resume records whether the stack is non-empty before the
 * analytics agent is told.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.AbstractGalleryActivity;
import com.dalrifen.xiangjia.common.FileUtils;
import com.dalrifen.xiangjia.photopage.SelectPageState;
import com.dalrifen.xiangjia.ui.ScopedLock;
import com.dalrifen.xiangjia.util.AppPrefs;

public final class InsertPhotoActivity extends AbstractGalleryActivity {

	public View guideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903090);
		if (savedInstanceState != null) {
			getStateManager().restoreFromState(savedInstanceState);
		} else {
			addInsertFragment();
		}
		
		// The guide is looked up after the page is started or restored, so it exists on both
		// paths.
		guideView = (View) findViewById(R.id.select_pic_guide);
		guideView.setOnClickListener(new GuideDismissClickListener(this));
		
		// The overlay is shown only when the general guide flag is set and the select-picture flag
		// is not. Otherwise it keeps the visibility given in the layout. bringToFront keeps it
		// above the page content.
		if(AppPrefs.isUserScopedFlag(this, "show_guide_activity")
		        && !AppPrefs.isUserScopedFlag(this, "select_pic_guide"))
		{
		    guideView.setVisibility(View.VISIBLE);
		    guideView.bringToFront();
		}
	}

	/**
     * 选择
     */
    public void addInsertFragment() {
		try {
			// The extras may be null when the intent carries none, and they are passed on
			// unchanged. Any failure is printed and leaves no page pushed.
			Bundle bundle = getIntent().getExtras();
			getStateManager().startState(SelectPageState.class, bundle);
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
		// The flag is set before super.onResume, and analytics are told after it.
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
