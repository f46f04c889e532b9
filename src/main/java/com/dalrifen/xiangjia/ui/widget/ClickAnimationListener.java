/*
 * Animation listener that defers a click: when the click animation ends, it calls back into
 * AnimatedClickListener with the view that was clicked.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs the click once the click animation has ended.
 */
class ClickAnimationListener implements Animation.AnimationListener {
    final AnimatedClickListener listener;
    /**
     * The clicked view, held until the animation ends.
     */
    final View view;

    ClickAnimationListener(AnimatedClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.onClickAfterAnimation(view);
    }
}
