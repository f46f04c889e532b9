/*
 * Fixed integer constants named for two loading animations.
 */
package com.dalrifen.xiangjia.widget;

public final class AnimationRes {
    public static final int loading_animation = 2130968593;
    public static final int loading_animation_reverse = 2130968594;
}
