/*
 * A page's lifecycle hooks are empty here. StateManager drives them: it calls initialize before
 * onCreate and resumes a page only while it is on top and the host is resumed. A page started for
 * a result records the result with setStateResult, and the manager hands it to the page below when
 * this one finishes.
 */
package com.dalrifen.xiangjia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dalrifen.xiangjia.ui.RenderComponent;

/**
 * A page on the state stack of a gallery activity. The host activity is reachable under three
 * field names, as the pages and their helpers read it.
 */
public abstract class ActivityState {
    public AbstractGalleryActivity activity;
    public AbstractGalleryActivity gallery;
    public AbstractGalleryActivity galleryActivity;
    /**
     * The bundle the state was started with; StateManager saves it and passes it back to onCreate
     * when the stack is restored.
     */
    Bundle data;
    /** -1 unless the state was started for a result. */
    int requestCode = -1;
    /** Handed to the state below when this one finishes; RESULT_CANCELED until set. */
    int resultCode = Activity.RESULT_CANCELED;
    Intent resultData;

    void initialize(AbstractGalleryActivity host, Bundle data) {
        this.activity = host;
        this.gallery = host;
        this.galleryActivity = host;
        this.data = data;
    }

    /**
     * StateManager passes null for storedState, both on a fresh start and on restore.
     */
    protected void onCreate(Bundle data, Bundle storedState) {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }

    protected void onBackPressed() {
        // Only the top state is finished; for the last state on the stack the host activity
        // finishes instead.
        activity.getStateManager().finishState(this);
    }

    /**
     * Gets the result of a state started for a result, and the activity results the host passes on.
     */
    protected void onStateResult(int requestCode, int resultCode, Intent data) {
    }

    protected boolean onItemSelected(MenuItem item) {
        return false;
    }

    protected void setContentPane(RenderComponent pane) {
        activity.getRenderRoot().setContentPane(pane);
    }

    public void setStateResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }
}
