/*
 * Turns horizontal scroll distance into previous or next swipes. onTouchStart clears the state,
 * onScroll sums distanceX, and the drag callbacks record whether the last drag event was a start
 * or an end. onTouchEnd fires at most one callback, and only when the sum passes the threshold and
 * its sign agrees with that flag.
 */
package com.dalrifen.xiangjia.ui.listener.gesture;

import android.view.MotionEvent;

import com.dalrifen.xiangjia.ui.listener.DragListener;
import com.dalrifen.xiangjia.ui.listener.SwipeListener;

public class SwipeGestureDetector
        implements DragListener {
    private SwipeListener listener;
    private boolean startedDrag;
    private boolean endedDrag;
    /**
     * threshold stays 0 until it is set. The comparison is strict, so any nonzero total exceeds a
     * zero threshold.
     */
    private int threshold;
    private float totalDistance;

    public SwipeGestureDetector(SwipeListener listener) {
        this.listener = listener;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Both flags are cleared before either drag callback sets its own, so only the most recent
     * drag event counts.
     */
    private void reset() {
        this.endedDrag = false;
        this.startedDrag = false;
    }

    @Override
    public void onDragStart() {
        this.reset();
        this.startedDrag = true;
    }

    @Override
    public void onDragEnd() {
        this.reset();
        this.endedDrag = true;
    }

    public void onTouchStart(MotionEvent motionEvent) {
        this.reset();
        this.totalDistance = 0.0f;
    }

    /**
     * With threshold 50, scrolls of 30 and 40 total 70, and onSwipeNext fires only if onDragEnd
     * came last. A total of -70 fires onSwipePrevious only if onDragStart came last; in every
     * other case nothing happens.
     */
    public void onTouchEnd(MotionEvent motionEvent) {
        if (Math.abs(this.totalDistance) > (float)this.threshold) {
            if (this.totalDistance > 0.0f) {
                if (this.endedDrag) {
                    this.listener.onSwipeNext();
                    return;
                }
            } else if (this.startedDrag) {
                this.listener.onSwipePrevious();
                return;
            }
        }
    }

    public boolean onScroll(float distanceX, float distanceY) {
        this.totalDistance += distanceX;
        // Returns false, leaving the event unconsumed.
        return false;
    }
}
