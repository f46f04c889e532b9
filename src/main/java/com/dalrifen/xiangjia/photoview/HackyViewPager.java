/*
 * ViewPager whose touch interception swallows IllegalArgumentException and answers "not
 * intercepted". Other exceptions still propagate, and all other behaviour is ViewPager's.
 */
package com.dalrifen.xiangjia.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores the IllegalArgumentException ViewPager can throw on multi-touch.
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // False leaves this event with the child view, and interception is tried again on the
            // next event.
            return false;
        }
    }
}
