/*
 * Pages are kept bottom to top in a Stack. push and finishState move pause and resume between the
 * old top and the new one, and the resumed flag, set by the host through resume and pause, decides
 * whether the top is live. saveState records each page's class, start bundle and request code, and
 * restoreFromState pushes them again in the same order, so page classes need a public no-argument
 * constructor.
 */
package com.dalrifen.xiangjia.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import java.util.Stack;

/**
 * The stack of pages of one gallery activity. Only the top state is resumed, and only while the
 * activity is. A state started for a result hands its result to the state below when it finishes.
 */
public class StateManager {
    private static final String KEY_STATES = "activity-state";
    private static final String KEY_CLASS = "class";
    private static final String KEY_DATA = "data";
    private static final String KEY_REQUEST = "request";

    private final AbstractGalleryActivity activity;
    private final Stack<ActivityState> stack = new Stack<ActivityState>();
    /**
     * Follows the host: true between resume and pause, and only then is the top state resumed.
     */
    private boolean resumed = false;

    public StateManager(AbstractGalleryActivity activity) {
        this.activity = activity;
    }

    public void startState(Class<? extends ActivityState> klass, Bundle data) {
        push(klass, -1, data);
    }

    public void startStateForResult(Class<? extends ActivityState> klass, int requestCode, Bundle data) {
        push(klass, requestCode, data);
    }

    private void push(Class<? extends ActivityState> klass, int requestCode, Bundle data) {
        ActivityState state;
        try {
            // A class without an accessible no-argument constructor ends in an AssertionError.
            state = klass.newInstance();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The old top is paused before the new state is set up, so at most one state is resumed at
        // a time.
        if (!stack.isEmpty() && resumed) {
            stack.peek().onPause();
        }
        state.initialize(activity, data);
        state.requestCode = requestCode;
        stack.push(state);
        state.onCreate(data, null);
        if (resumed) {
            state.onResume();
        }
    }

    /**
     * Only the top state can finish; a second call for the same state does nothing. The last
     * state finishes the activity and is destroyed with it.
     */
    public void finishState(ActivityState state) {
        if (stack.isEmpty() || stack.peek() != state) {
            return;
        }
        if (stack.size() == 1) {
            activity.finish();
            return;
        }
        // Order matters: the finished state is paused and destroyed, then its result goes to the
        // new top, and only after that does the top resume, so it has the result before onResume.
        stack.pop();
        if (resumed) {
            state.onPause();
        }
        state.onDestroy();
        ActivityState top = stack.peek();
        // Request code -1 comes from startState and sends nothing. Any code of 0 or more sends a
        // result, even if setStateResult was never called; the result is then RESULT_CANCELED with
        // null data.
        if (state.requestCode >= 0) {
            top.onStateResult(state.requestCode, state.resultCode, state.resultData);
        }
        if (resumed) {
            top.onResume();
        }
    }

    public void resume() {
        // Repeated calls are ignored, so from here the top never gets two onResume or two onPause
        // calls in a row.
        if (resumed) {
            return;
        }
        resumed = true;
        if (!stack.isEmpty()) {
            stack.peek().onResume();
        }
    }

    public void pause() {
        if (!resumed) {
            return;
        }
        resumed = false;
        if (!stack.isEmpty()) {
            stack.peek().onPause();
        }
    }

    public void onBackPressed() {
        if (!stack.isEmpty()) {
            stack.peek().onBackPressed();
        }
    }

    public boolean itemSelected(MenuItem item) {
        return !stack.isEmpty() && stack.peek().onItemSelected(item);
    }

    /**
     * Activity results go to the top state, which started the activity.
     */
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        // These come through the same onStateResult as page results, so a state can tell them
        // apart only by requestCode.
        if (!stack.isEmpty()) {
            stack.peek().onStateResult(requestCode, resultCode, data);
        }
    }

    public int getStateCount() {
        return stack.size();
    }

    public void destroy() {
        while (!stack.isEmpty()) {
            stack.pop().onDestroy();
        }
    }

    public void saveState(Bundle outState) {
        // Index 0 of a Stack is the bottom, so the array runs bottom to top; result codes and
        // result data are not saved.
        Parcelable[] list = new Parcelable[stack.size()];
        for (int i = 0; i < list.length; i++) {
            ActivityState state = stack.get(i);
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_CLASS, state.getClass());
            bundle.putBundle(KEY_DATA, state.data);
            bundle.putInt(KEY_REQUEST, state.requestCode);
            list[i] = bundle;
        }
        outState.putParcelableArray(KEY_STATES, list);
    }

    @SuppressWarnings("unchecked")
    public void restoreFromState(Bundle inState) {
        Parcelable[] list = inState.getParcelableArray(KEY_STATES);
        if (list == null) {
            return;
        }
        // Each push pauses the previous top when resumed, so after the loop only the last saved
        // state can be resumed.
        for (Parcelable parcelable : list) {
            Bundle bundle = (Bundle) parcelable;
            push((Class<? extends ActivityState>) bundle.getSerializable(KEY_CLASS), bundle.getInt(KEY_REQUEST), bundle.getBundle(KEY_DATA));
        }
    }
}
