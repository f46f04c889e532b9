/*
 * Hosts a single content pane and drives it from the Android view callbacks. Layout, touch
 * dispatch and drawing each run under one ReentrantLock, which RenderLockedHandler also takes, so
 * tree changes made there never interleave with them. Nodes reach the view through requestRender,
 * which posts an invalidate instead of drawing directly.
 */
package com.dalrifen.xiangjia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The view the render tree of the current page hangs in (id gl_root_view of the host layouts).
 * It lays the content pane out over its whole size, hands it the touches and draws it.
 */
public class RenderRoot extends View implements ScopedLock {
    private final ReentrantLock renderLock = new ReentrantLock();
    private RenderComponent contentPane;

    public RenderRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentPane(RenderComponent pane) {
        if (contentPane == pane) {
            return;
        }
        if (contentPane != null) {
            // Detaching clears the root in the whole old subtree, so its later invalidate calls
            // stop scheduling frames on this view.
            contentPane.attachToRoot(null);
        }
        contentPane = pane;
        if (pane != null) {
            pane.attachToRoot(this);
            // When the view already has a size the new pane is laid out at once; otherwise the
            // next onLayout sizes it.
            if (getWidth() > 0) {
                pane.layout(0, 0, getWidth(), getHeight());
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentPane != null) {
            lock();
            try {
                // The pane always fills the view from its own origin, whatever the view's position
                // in its parent.
                contentPane.layout(0, 0, right - left, bottom - top);
            } finally {
                unlock();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentPane == null) {
            return false;
        }
        lock();
        try {
            // Returning the pane's answer lets Android send the rest of the gesture here only when
            // some node accepted ACTION_DOWN.
            return contentPane.dispatchTouchEvent(event);
        } finally {
            unlock();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (contentPane != null) {
            lock();
            try {
                contentPane.render(new RenderCanvas(canvas));
            } finally {
                unlock();
            }
        }
    }

    public void requestRender() {
        // postInvalidate may be called from any thread; it schedules onDraw on the UI thread.
        postInvalidate();
    }

    @Override
    public void lock() {
        renderLock.lock();
    }

    @Override
    public void unlock() {
        renderLock.unlock();
    }
}
