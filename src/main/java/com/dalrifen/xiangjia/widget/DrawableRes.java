/*
 * Fixed integer constants named for two loading images.
 */
package com.dalrifen.xiangjia.widget;

public final class DrawableRes {
    public static final int loading_image = 2131099890;
    public static final int loading_image1 = 2131099891;
}
