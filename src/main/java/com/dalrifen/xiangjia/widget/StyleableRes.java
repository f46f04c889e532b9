/*
 * Groups fixed integer arrays with named positions into them.
 */
package com.dalrifen.xiangjia.widget;

public final class StyleableRes {
    /**
     * Each prefixed index constant points into the array of the same prefix. For example,
     * BezelImageView_borderWidth is 3, the last of the four BezelImageView entries.
     */
    public static final int BezelImageView_borderDrawable = 1;
    public static final int BezelImageView_borderWidth = 3;
    public static final int BezelImageView_desaturateOnPress = 2;
    public static final int BezelImageView_maskDrawable = 0;
    public static final int[] BezelImageView = { 2130772137, 2130772138, 2130772139, 2130772140 };
    public static final int CircularProgress_ring_color = 0;
    public static final int[] CircularProgress = { 2130772141 };
    public static final int MultiSwipeRefreshLayout_foreground = 0;
    public static final int[] MultiSwipeRefreshLayout = { 2130772142 };
}
