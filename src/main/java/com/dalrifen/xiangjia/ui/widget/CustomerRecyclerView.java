/*
 * Extends a RecyclerView so that pulling down past the top stretches the first child and pushing
 * up past the bottom moves the view's own bottom edge, both driven by raw touch deltas.
 * onInterceptTouchEvent sends a gesture to onTouchEvent once the list cannot scroll further in
 * that direction. On ACTION_MOVE the code resizes the top child or lays the view out again. On
 * release it either starts a refresh, posts the pending runners, or replays a tap to the children.
 * The steps share the recorded down event, the dragging flag, the captured base height and bottom,
 * and the refreshing and scheduled flags, and a ScrollCallback receives state, start and progress
 * notices.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutParams;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dalrifen.xiangjia.util.Logger;

public class CustomerRecyclerView extends RecyclerView {

	/**
	 * Posted by scheduleScrollCheck after a long fling.
	 */
	private final Runnable scrollCheckRunnable = new ScrollStateChecker(this);
	private int touchSlop = 0;
	private MotionEvent downEvent = null;
	/**
	 * Pull distance in pixels that decides a refresh or a bottom pull on release. It also caps how
	 * far the top child stretches, and half of it caps how far the bottom moves up; it is -1 until
	 * init reads the dimension.
	 */
	int refreshTriggerDistance = -1;
	/**
	 * Set when a release passes the refresh threshold and cleared only in finishRefresh; while it
	 * is set, ACTION_MOVE does no stretching.
	 */
	private boolean refreshing = false;
	private boolean dragging = false;
	private Runnable refreshRunnable = new ReturnToTopRunner(this);
	View topTarget = null;
	/**
	 * Base height of topTarget; the stretch is measured from this value and never goes below it.
	 */
	int topTargetHeight = 0;
	/**
	 * Cleared on a new ACTION_DOWN after refreshRunnable is cancelled; while true, the top edge is
	 * not intercepted and ACTION_MOVE does nothing.
	 */
	boolean refreshScheduled = false;
	private View bottomTarget = null;
	/**
	 * The view's bottom captured on the first bottom pull; onLayout compares it with layoutBottom.
	 */
	int bottomBase = 0;
	/**
	 * Last bottom applied by setBottomTargetOffset.
	 */
	int layoutBottom = 0;
	boolean bottomScheduled = false;
	int bottomOffset = 0;
	private Runnable bottomRunnable = new BounceBackRunner(this);
	private ScrollCallback recyclerListener = null;

	public CustomerRecyclerView(Context context) {
		this(context, null);
	}

	public CustomerRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Removing before posting keeps at most one check pending, so several long flings in a row
	 * give one notice.
	 */
	private void scheduleScrollCheck() {
		removeCallbacks(scrollCheckRunnable);
		post(scrollCheckRunnable);
	}

	final void checkScrollState() {
		notifyScrollState(getScrollState());
	}

	private void notifyScrollState(int state) {
		if (recyclerListener != null) {
			recyclerListener.onScrollStateChanged(state);
		}
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		// Example: with a measured height of 1200 px, a predicted distance of 1500 or -1500
		// schedules a state check, and 800 does not.
		double splineFlingDistance = FlingPhysics.getSplineFlingDistance(velocityY);
		if (splineFlingDistance > getMeasuredHeight() || splineFlingDistance < -getMeasuredHeight()) {
			scheduleScrollCheck();
		}
		return super.fling(velocityX, velocityY);
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		// The dimension resource is converted to whole pixels.
		refreshTriggerDistance = getResources().getDimensionPixelSize(2131296304);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		// A new touch cancels a pending posted runner and clears its flag, so the gesture takes
		// over at once.
		if (refreshScheduled && ev.getAction() == MotionEvent.ACTION_DOWN) {
			removeCallbacks(refreshRunnable);
			refreshScheduled = false;
		}

		if (bottomScheduled && ev.getAction() == MotionEvent.ACTION_DOWN) {
			removeCallbacks(bottomRunnable);
			bottomScheduled = false;
		}

		// isAtTop() is true while content remains above, so its negation means the top is reached.
		// The view must also be idle so a running scroll is not taken over, and the bottom branch
		// runs only when the top condition fails.
		if (isEnabled() && !refreshScheduled && (!isAtTop()) && isIdle()) {
			intercepted = onTouchEvent(ev);
		} else if (isEnabled() && !bottomScheduled && (!isAtBottom()) && isIdle()) {
			intercepted = onTouchEvent(ev);
		}
		// Falling back to super keeps normal scroll interception when this view does not claim the
		// event.
		if (!intercepted)
			intercepted = super.onInterceptTouchEvent(ev);
		return intercepted;
	}

	/**
	 * Returns true while the list can still scroll up. Before API 14 it returns false when there
	 * are no children, or when the first attached child is at position 0 or below with a decorated
	 * top of 0 or more.
	 */
	private boolean isAtTop() {
		boolean isAtTop = true;
		if (Build.VERSION.SDK_INT < 14) {
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				if (getChildLayoutPosition(child) <= 0 && getLayoutManager().getDecoratedTop(child) >= 0) {
					isAtTop = false;
				}
			} else {
				isAtTop = false;
			}
		} else {
			isAtTop = ViewCompat.canScrollVertically(this, -1);
		}
		return isAtTop;
	}

	/**
	 * Returns true while the list can still scroll down. Before API 14 it returns false once the
	 * adapter's last item is attached and its bottom is at or above this view's bottom.
	 */
	private boolean isAtBottom() {
		boolean isAtBottom = true;
		if (Build.VERSION.SDK_INT < 14) {
			updateBottomTarget();
			if (isBottomTargetLast() && bottomTarget.getBottom() <= getBottom()) {
				isAtBottom = false;
			}
		} else {
			isAtBottom = ViewCompat.canScrollVertically(this, 1);
		}
		return isAtBottom;
	}

	private boolean isIdle() {
		return getScrollState() == SCROLL_STATE_IDLE;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Logger.debug("CustomerRecyclerView", "onTouchEvent():"+ev.getAction());
		boolean moved = false;

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            checkScrollState();
            // obtain copies the event, because the framework reuses the original; the copy is
            // recycled on release.
            downEvent = MotionEvent.obtain(ev);
            dragging = false;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (downEvent != null) {
            	float deltaY = ev.getY()-downEvent.getY();
            	float deltaX = ev.getX()-downEvent.getX();
            	// Example: with a trigger of 100 px, releasing 150 px below the down point while
            	// the top is reached starts a refresh and cancels refreshRunnable. No runner is
            	// posted on this release.
            	if(deltaY>refreshTriggerDistance && !isAtTop()){
            		refreshing = true;
            		removeCallbacks(refreshRunnable);
            		//滚动事件监听
            		if(recyclerListener != null){
            			recyclerListener.onScrollStarted();
            		}
            	}else if(deltaY<-refreshTriggerDistance && !isAtBottom()){
            		tryScheduleBottom();
            	}else if(Math.abs(deltaX) <= 10 && Math.abs(deltaY) <= 10){
            		handleTap(ev);
            	}else{
            		finishTouch();
            	}
                downEvent.recycle();
                downEvent = null;
            } else {
                finishTouch();
            }
            
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // deltaY is measured from the recorded down point, so each move passes the total pull
            // rather than the step since the last move.
            if (downEvent != null && !refreshScheduled && !refreshing) {
                float deltaY = ev.getY() - downEvent.getY();
                if (!isAtTop()) {
                    // Pulling down stretches the child. Moving back up keeps shrinking it only
                    // while a drag is under way and the child is still taller than its base.
                    if (deltaY > 0f || (deltaY <= 0f && !isTopTargetFullyShown() && dragging)) {
                        if (deltaY != 0)
                            dragging = true;
                        moveTopTarget(deltaY);
                        // Marking the event consumed keeps super from scrolling the list while the
                        // edge is being stretched.
                        moved = true;
                    } else if (dragging) {
                        moved = true;
                    }
                } else if (!isAtBottom()) {
                    // Mirrors the top case: pushing up moves the bottom, and moving back down
                    // continues only while a drag is under way and the bottom is away from its
                    // base.
                    if (deltaY < 0f || (deltaY >= 0f && !isAtBottomBase() && dragging)) {
                        if (deltaY != 0)
                            dragging = true;
                        moveBottomTarget(deltaY);
                        moved = true;
                    } else if (dragging) {
                        moved = true;
                    }
                } else {
                    // With neither edge reached, the start point moves to the current event, so a
                    // later edge pull measures its delta from where the edge was reached.
                    downEvent = MotionEvent.obtain(ev);
                }
            }
            break;
        }
        
        if (!moved) {
            moved = super.onTouchEvent(ev);
        }
        return moved;
	}

	/**
	 * Posts both runners unless they are already pending; tryRefresh also skips while a refresh is
	 * in progress.
	 */
	private void finishTouch() {
		tryRefresh();
		tryScheduleBottom();
	}

	private void handleTap(MotionEvent event){
		dispatchToChildren(this, event);
		finishTouch();
	}
	
	/**
	 * Depth-first: the deepest shown ViewGroup under the point gets the first chance. downEvent is
	 * replayed before event so children see a DOWN/UP pair. Stops at the first child that
	 * consumes.
	 */
	private boolean dispatchToChildren(ViewGroup group, MotionEvent event) {
        boolean dispatched = false;
        for (int i = 0, n = group.getChildCount(); i < n; i++) {
            View child = group.getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE && isTouchInside(child,event)) {
                if (child instanceof ViewGroup) {
                    // A nested group where no child consumes the event falls through, so the group
                    // itself is then offered the pair.
                    dispatched = dispatchToChildren((ViewGroup) child, event);
                    if (dispatched) {
                        break;
                    }
                }
                // downEvent is still set here because handleTap runs before the release branch
                // recycles it.
                if(downEvent != null){
                	child.dispatchTouchEvent(downEvent);
                }
                dispatched = child.dispatchTouchEvent(event);
                if (dispatched) {
                    break;
                }
            }
        }
        return dispatched;
    }
	
	
	private boolean isTouchInside(View child, MotionEvent event){
		// Raw coordinates are screen-based, which matches getLocationOnScreen; the box uses the
		// measured size.
		int x = (int)event.getRawX();
		int y = (int)event.getRawY();
		
		int tmpLocation[]=new int[2];
    	child.getLocationOnScreen(tmpLocation);
    	
    	Rect screenRect = new Rect(tmpLocation[0],tmpLocation[1],tmpLocation[0]+child.getMeasuredWidth(),tmpLocation[1]+child.getMeasuredHeight());
    	// The on-screen rect is compared with the event's on-screen point.
    	if(screenRect.contains(x, y)){
    		return true;
    	}
    	return false;
	}
	
	public void scheduleRefresh() {
		removeCallbacks(refreshRunnable);
		post(refreshRunnable);
	}

	private void moveTopTarget(float deltaY) {
		Logger.debug("CustomerRecyclerView", "refreshTopTargetByOffset(), offset=" + deltaY);
		// Example: with a base of 60 and a delta of 150, a height of 210 is requested and
		// setTopTargetHeight clamps it.
		int newHeight = topTargetHeight + (int) deltaY;
		setTopTargetHeight(newHeight);
	}

	void setTopTargetHeight(int height) {
		// Updating first lets the target follow when a different child becomes first.
		updateTopTarget();
		if (topTarget == null)
			return;
		LayoutParams lp = (LayoutParams) topTarget.getLayoutParams();
		// Clamps to the range from base to base plus trigger. With a base of 60 and a trigger of
		// 100, 210 becomes 160 and 40 becomes 60, so progress reports 160/60 (about 2.67), or 1.0
		// at rest.
		if (height > topTargetHeight + refreshTriggerDistance) {
			height = topTargetHeight + refreshTriggerDistance;
		} else if (height < topTargetHeight) {
			height = topTargetHeight;
		}
		lp.height = height;
		Logger.debug("CustomerRecyclerView", "refreshTopTarget(), height=" + lp.height + ", width=" + lp.width);
		topTarget.setLayoutParams(lp);
		if(recyclerListener != null)
			recyclerListener.onScrollProgress((float)height/topTargetHeight);
	}

	final void updateTopTarget() {
		// The base is captured only when no target is held or the held one has left position 0, so
		// stretching the held child does not change the base. The captured value is clamped
		// between 0 and a dimension resource.
		if (!isTopTargetAtFirst() && getChildCount() > 0) {
			topTarget = getChildAt(0);
			topTargetHeight = topTarget.getMeasuredHeight();
			topTargetHeight = Math.min(Math.max(topTargetHeight, 0), getResources().getDimensionPixelSize(2131296301));
		}
	}

	final boolean isTopTargetAtFirst() {
		return topTarget != null && getChildLayoutPosition(topTarget) == 0;
	}

	private boolean isTopTargetFullyShown() {
		// True when the held child's laid-out height equals its base, meaning it is not stretched.
		return topTarget != null && topTarget.getHeight() == topTargetHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Both fields start at 0, so layout runs normally until a bottom pull. While the bottom is
		// shifted, child layout is skipped, and it resumes once layoutBottom equals bottomBase
		// again.
		if (layoutBottom == bottomBase) {
			super.onLayout(changed, l, t, r, b);
		}
	}

	private void moveBottomTarget(float deltaY) {
		Logger.debug("CustomerRecyclerView", "refreshBottomTargetByOffset(), offset=" + deltaY);
		bottomOffset = (int) deltaY;
		setBottomTargetOffset(bottomOffset);
	}

	void setBottomTargetOffset(int offset) {
		if (bottomBase <= 0)
			bottomBase = getBottom();
		// The offset is added to the current bottom, which earlier moves in the same drag have
		// already shifted, and the result is clamped. Example: with a base of 1000, a trigger of
		// 100 and an offset of -80, 920 is clamped up to 950.
		int newBottom = getBottom() + offset;
		if (newBottom < bottomBase - refreshTriggerDistance / 2) {
			newBottom = bottomBase - refreshTriggerDistance / 2;
		} else if (newBottom > bottomBase) {
			newBottom = bottomBase;
		}
		layoutBottom = newBottom;
		// layout() moves this view's own bounds; layoutBottom is recorded first so onLayout sees
		// the shift.
		layout(getLeft(), getTop(), getRight(), newBottom);
	}

	private void updateBottomTarget() {
		// A target that is already the adapter's last item is kept.
		if (!isBottomTargetLast() && getChildCount() > 0) {
			bottomTarget = getChildAt(getChildCount() - 1);
		}
	}

	private boolean isBottomTargetLast() {
		// With no adapter or zero items (last index -1) this is false.
		return bottomTarget != null && getAdapter() != null && getChildLayoutPosition(bottomTarget) == getAdapter().getItemCount() - 1;
	}

	private boolean isAtBottomBase() {
		return getBottom() == bottomBase;
	}

	public void scheduleBottom() {
		removeCallbacks(bottomRunnable);
		post(bottomRunnable);
	}

	public void setRecyclerViewListener(ScrollCallback listener) {
		recyclerListener = listener;
	}

	public void tryRefresh() {
		if (!refreshScheduled && !refreshing) {
			scheduleRefresh();
		}
	}

	public void tryScheduleBottom() {
		if (!bottomScheduled) {
			scheduleBottom();
		}
	}

	/**
	 * Clearing refreshing first lets the tryRefresh inside finishTouch post refreshRunnable.
	 */
	public void finishRefresh() {
		Logger.debug("CustomerRecyclerView", "Done()");
		refreshing = false;
		finishTouch();
	}

}
