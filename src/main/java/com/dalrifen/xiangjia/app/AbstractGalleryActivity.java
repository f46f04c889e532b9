/*
 * Base for activities that show a stack of pages. Each activity owns one StateManager, made on
 * first use, and hands its lifecycle calls, activity results and saved state to it, while data and
 * threads come from the application. Pages draw through getRenderRoot, so a subclass must set a
 * layout holding gl_root_view before any page touches it.
 */
package com.dalrifen.xiangjia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.data.DataManager;
import com.dalrifen.xiangjia.ui.RenderRoot;
import com.dalrifen.xiangjia.ui.ScopedLock;
import com.dalrifen.xiangjia.ui.widget.ActionBarController;
import com.dalrifen.xiangjia.util.ThreadPool;

/**
 * Host of a state stack. The pages draw into the RenderRoot with id gl_root_view of the host's
 * layout; resume, pause, activity results and saved state are handed on to the stack.
 */
public abstract class AbstractGalleryActivity extends AppCompatActivity {
    private StateManager stateManager;

    /**
     * Synchronized so that two threads asking at once still share one manager; it is made on first
     * use, not in onCreate.
     */
    public synchronized StateManager getStateManager() {
        if (stateManager == null) {
            stateManager = new StateManager(this);
        }
        return stateManager;
    }

    /**
     * The application class must implement AppContext or this cast throws ClassCastException;
     * getThreadPool relies on the same cast.
     */
    public DataManager getDataManager() {
        return ((AppContext) getApplication()).getDataManager();
    }

    public ThreadPool getThreadPool() {
        return ((AppContext) getApplication()).getTaskManager();
    }

    /**
     * Null until a layout containing gl_root_view has been set.
     */
    public RenderRoot getRenderRoot() {
        return findViewById(R.id.gl_root_view);
    }

    /**
     * The render root itself is handed out as the ScopedLock, so this is null whenever
     * getRenderRoot is.
     */
    public ScopedLock getLock() {
        return getRenderRoot();
    }

    public Activity getActivity() {
        return this;
    }

    public Activity getHostActivity() {
        return this;
    }

    public Context getAndroidContext() {
        return this;
    }

    @Override
    protected void onResume() {
        // super runs first, so the activity is resumed before the top page's onResume runs.
        super.onResume();
        getStateManager().resume();
    }

    /**
     * The action bar controller keeps the bars of the first activity that asks for it, so it is
     * released here: the next activity to resume gets its own bars.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getStateManager().pause();
        ActionBarController.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getStateManager().notifyActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getStateManager().saveState(outState);
    }
}
