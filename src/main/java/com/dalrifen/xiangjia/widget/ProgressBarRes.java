/*
 * One fixed integer constant named for a loading bar.
 */
package com.dalrifen.xiangjia.widget;

public final class ProgressBarRes {
    public static final int loading_bar = 2130903125;
}
