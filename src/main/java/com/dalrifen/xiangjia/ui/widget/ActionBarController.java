/*
 * Singleton that drives the activity's top and bottom CustomActionBar views: it finds both bars by
 * id, loads slide and fade animations, and applies visibility changes with or without them.
 * getInstance binds to the first activity passed in and holds it through a SoftReference until
 * release() drops the instance, so the next getInstance binds to a new activity. findTopView and
 * findBottomView add content to a bar, and resetBars clears it.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalrifen.xiangjia.R;

import java.lang.ref.SoftReference;

/**
 * 上下ActionBar的控制器，动画效果的调用，找View，设置动画显示或者隐藏等.
 */
public class ActionBarController {

	public static final String TAG = null;
	
	private static ActionBarController instance;
	
	private SoftReference activityRef;
	
	private CustomActionBar topBar;
    private CustomActionBar bottomBar;
	
	private Animation topOutAnim;
	private Animation topInAnim;
	private Animation bottomOutAnim;
	private Animation bottomInAnim;
	
	private Animation hideAnim;
	private Animation showAnim;
	
	private ActionBarController(Activity activity) {
		activityRef = new SoftReference(activity);
		initViews();
	}
	
	/**
	 * Lookup and animation loading run again while either bar is still null; once both bars are
	 * found, later calls return at once.
	 */
	private void initViews() {
		if(topBar != null && bottomBar != null) {
			return;
		}
		Activity activity = (Activity)activityRef.get();
		topBar = (CustomActionBar)activity.findViewById(R.id.top_action_bar);
		bottomBar = (CustomActionBar)activity.findViewById(R.id.bottom_action_bar);
		
		topOutAnim = AnimationUtils.loadAnimation(activity, R.anim.action_bar_out_up);
		topInAnim = AnimationUtils.loadAnimation(activity, R.anim.action_bar_in_up);
		bottomInAnim = AnimationUtils.loadAnimation(activity, R.anim.action_bar_in_down);
		bottomOutAnim = AnimationUtils.loadAnimation(activity, R.anim.action_bar_out_down);
		
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.action_bar_fade_out);
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.action_bar_fade_in);
	}
	
	/**
	 * The activity is used only when no instance exists; later calls return the existing
	 * controller whatever activity they pass.
	 */
	public static ActionBarController getInstance(final Activity activity) {
		if(instance == null) {
			instance = new ActionBarController(activity);
		}
		return instance;
	}
	
	/**
	 * After this, the next getInstance builds a fresh controller bound to the activity it is
	 * given.
	 */
	public static void release() {
		instance = null;
	}
	
	/**
	 * Returns null when the top bar was not found in the activity's layout.
	 */
	public View findTopView(int layoutResId) {
        if(topBar != null) {
			return topBar.addContentView(layoutResId);
		}
		return null;
	}

    public View findBottomView(int layoutResId) {
        if(bottomBar != null) {
            return bottomBar.addContentView(layoutResId);
        }
        return null;
    }

	public void setBottomVisibility(int visibility, boolean showAnim) {
		Animation anim = null;
		if(visibility == View.VISIBLE) {
			// Only showing the bottom bar retries the lookup, so a bottom bar missing at
			// construction can still be found here.
			initViews();
			anim = showAnim ? bottomInAnim : null;
			setBarVisibility(bottomBar, visibility, anim);
		} else {
			anim = showAnim ? bottomOutAnim : null;
			setBarVisibility(bottomBar, visibility, anim);
		}
	}
	
	public void setTopVisibility(int visibility, boolean showAnim) {
		Animation anim = null;
		if(visibility == View.VISIBLE) {
			anim = showAnim ? topInAnim : null;
			setBarVisibility(topBar, visibility, anim);
		} else {
			anim = showAnim ? topOutAnim : null;
			setBarVisibility(topBar, visibility, anim);
		}
	}
	
	/**
	 * If the view already has the target visibility and an animation is given, it is flipped to
	 * the opposite state and back first, so the change still happens before the animation starts;
	 * e.g. VISIBLE with a fade goes GONE, then VISIBLE. A null view is ignored.
	 */
	public void setBarVisibility(View view, int visibility, Animation anim) {
		if(view != null) {
			if(view.getVisibility() == visibility && anim != null) {
				if(visibility == View.VISIBLE) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}
			view.setVisibility(visibility);
			if(anim != null) {
				view.startAnimation(anim);
			}
		}
	}
	
	/**
	 * 隐藏上下ActionBar
	 */
	public void hideBars() {
		// Both bars share one fade animation instance; INVISIBLE keeps their layout space.
		setBarVisibility(topBar, View.INVISIBLE, hideAnim);
		setBarVisibility(bottomBar, View.INVISIBLE, hideAnim);
	}

	public void showBars() {
		setBarVisibility(topBar, View.VISIBLE, showAnim);
		setBarVisibility(bottomBar, View.VISIBLE, showAnim);
	}

	public void resetBars() {
		if(topBar != null) {
			topBar.clearContent();
		}
		if(bottomBar != null) {
			bottomBar.clearContent();
		}
	}
}
