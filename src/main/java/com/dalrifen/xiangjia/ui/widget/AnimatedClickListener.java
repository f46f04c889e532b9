/*
 * Click listener that plays an animation on the clicked view and attaches a ClickAnimationListener
 * built from this listener and that view. The real click work goes in onClickAfterAnimation.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.GalleryAppImpl;

public abstract class AnimatedClickListener
        implements View.OnClickListener {

    private final Animation animation;

    public AnimatedClickListener() {
        this(R.anim.common_card_click);
    }

    public AnimatedClickListener(int animId) {
        this(AnimationUtils.loadAnimation(GalleryAppImpl.getAppContext(), animId));
    }

    /**
     * A null animation is rejected here, so onClick can use the field without checks.
     */
    public AnimatedClickListener(Animation anim) {
        if(anim == null) {
            throw new IllegalArgumentException("animation can not be NULL!");
        }
        this.animation = anim;
    }

    public abstract void onClickAfterAnimation(View view);

    @Override
    public void onClick(final View view) {
        // One Animation instance serves every click: each click replaces its listener and forces
        // its duration to 50 ms.
        animation.setAnimationListener(new ClickAnimationListener(this, view));
        animation.setDuration(50L);
        view.startAnimation(animation);
    }
}
