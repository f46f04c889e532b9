/*
 * Single-photo viewer drawn on a RenderCanvas. onTouch feeds the platform GestureDetector, whose
 * callbacks pan and zoom, and a SwipeGestureDetector that calls back onSwipeNext or
 * onSwipePrevious. Zoom and pan live in scale, panX and panY, and onDraw turns them into the
 * photo's rectangle. A model must be set before swipes arrive, since page turns read and move its
 * current index.
 */
package com.dalrifen.xiangjia.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalrifen.xiangjia.data.LocalImage;
import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.ui.listener.PageListener;
import com.dalrifen.xiangjia.ui.listener.SwipeListener;
import com.dalrifen.xiangjia.ui.listener.gesture.SwipeGestureDetector;

/**
 * Shows the model's photos one at a time, each fitted in the view. A double tap zooms in or out;
 * a drag pans the zoomed photo, and a drag past its edge by more than an eighth of the width
 * turns the page.
 */
public class PhotoBrowserView extends RenderComponent implements SwipeListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Double-tap zoom factor, also used in the pan that keeps the tapped point still.
     */
    private static final float ZOOM = 2f;

    private final GestureDetector gestureDetector;
    private final SwipeGestureDetector swipeDetector = new SwipeGestureDetector(this);
    private PhotoViewListener listener;
    private PageListener pageListener;
    private PhotoModel model;
    private VisibilityListener visibilityListener;
    private PhotoDetails details = new PhotoDetails();
    private MediaPath currentPath;
    private boolean videoMode;
    private float scale = 1f;
    private float panX;
    private float panY;
    /**
     * Compared by reference, so a new texture is built only when the current item changes.
     */
    private MediaItem shownItem;
    private PhotoTexture texture;

    public PhotoBrowserView(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    public void setListener(PhotoViewListener listener) {
        this.listener = listener;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setModel(PhotoModel model) {
        this.model = model;
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setDetails(PhotoDetails details) {
        this.details = details;
    }

    public PhotoDetails getDetails() {
        return details;
    }

    public void setCurrentPath(MediaPath path) {
        currentPath = path;
    }

    /**
     * A video is not zoomed.
     */
    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public void resume() {
        setZoom(1f, 0, 0);
    }

    public void pause() {
    }

    /**
     * Called by the data adapters when the current photo or its content changed.
     */
    public void notifyModelChanged() {
        invalidate();
    }

    /**
     * The current photo, centred, zoomed and panned; nothing until its picture has come.
     */
    @Override
    protected void onDraw(RenderCanvas canvas) {
        MediaItem item = model == null ? null : model.getCurrentItem();
        if (item != shownItem) {
            shownItem = item;
            // Only LocalImage items get a texture, sized to the view; other items leave the view
            // blank.
            texture = item instanceof LocalImage ? new PhotoTexture(((LocalImage) item).getFilePath(), getWidth(), getHeight(), this) : null;
        }
        if (texture == null || texture.getWidth() <= 0 || texture.getHeight() <= 0) {
            return;
        }
        // Example: a 1080x1920 view and a 4000x3000 photo give min(0.27, 0.64) = 0.27, so the
        // photo is 1080x810 at y 555. At zoom 2 it is 2160x1620 at x -540, y 150, before panning.
        float fit = Math.min(getWidth() / (float) texture.getWidth(), getHeight() / (float) texture.getHeight()) * scale;
        int width = Math.round(texture.getWidth() * fit);
        int height = Math.round(texture.getHeight() * fit);
        texture.draw(canvas, Math.round((getWidth() - width) / 2f + panX), Math.round((getHeight() - height) / 2f + panY), width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // That is 135 pixels on a 1080-pixel-wide view.
        swipeDetector.setThreshold(getWidth() / 8);
    }

    private void setZoom(float scale, float x, float y) {
        // Set before clamping, because clamp reads the new scale.
        this.scale = scale;
        panX = clamp(x, getWidth());
        panY = clamp(y, getHeight());
        if (visibilityListener != null) {
            if (scale > 1f) {
                visibilityListener.onHide();
            } else {
                visibilityListener.onShow();
            }
        }
        invalidate();
    }

    /**
     * Keeps the zoomed photo covering the view.
     */
    private float clamp(float pan, int size) {
        // Example: width 1080 at scale 2 allows ±540; at scale 1 the limit is 0, so a fitted photo
        // never pans.
        float max = size * (scale - 1f) / 2;
        return Math.max(-max, Math.min(max, pan));
    }

    private void turnPage(int index) {
        if (pageListener != null) {
            pageListener.onPageStart();
        }
        // moveTo runs between the page listener's start and end calls, and the zoom reset after it
        // shows the new photo fitted.
        model.moveTo(index);
        if (pageListener != null) {
            pageListener.onPageEnd();
        }
        setZoom(1f, 0, 0);
    }

    @Override
    public void onSwipeNext() {
        turnPage(model.getCurrentIndex() + 1);
    }

    @Override
    public void onSwipePrevious() {
        turnPage(model.getCurrentIndex() - 1);
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        // The swipe starts before the gesture detector sees the down event and ends after it sees
        // the up event, so the onScroll calls in between belong to that swipe.
        if (action == MotionEvent.ACTION_DOWN) {
            swipeDetector.onTouchStart(event);
        }
        gestureDetector.onTouchEvent(event);
        // onSwipeNext and onSwipePrevious dereference model, so the swipe is ended only when one
        // is set.
        if (action == MotionEvent.ACTION_UP && model != null) {
            swipeDetector.onTouchEnd(event);
        }
        return true;
    }

    /**
     * A drag the photo cannot follow sideways has reached its end edge (dragging on to the next
     * photo) or its start edge.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current one, so it is positive when the finger
        // moves left. If clamping changed the pan, the photo is at an edge. At scale 1 every
        // sideways move is clamped, so each one is reported.
        float x = clamp(panX - distanceX, getWidth());
        if (distanceX != 0 && x != panX - distanceX) {
            if (distanceX > 0) {
                swipeDetector.onDragEnd();
            } else {
                swipeDetector.onDragStart();
            }
        }
        panX = x;
        panY = clamp(panY - distanceY, getHeight());
        swipeDetector.onScroll(distanceX, distanceY);
        invalidate();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (videoMode) {
            return false;
        }
        if (scale > 1f) {
            setZoom(1f, 0, 0);
        } else {
            // Example: a tap at x 270 on a 1080-wide view pans by (540 - 270) * 1 = 270, keeping
            // the tapped point under the finger after zooming about the centre.
            setZoom(ZOOM, (getWidth() / 2 - e.getX()) * (ZOOM - 1f), (getHeight() / 2 - e.getY()) * (ZOOM - 1f));
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (listener != null) {
            listener.onSingleTap((int) e.getX(), (int) e.getY());
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
