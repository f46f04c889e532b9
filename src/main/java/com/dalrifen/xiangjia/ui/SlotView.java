/*
 * A RenderComponent whose constructor ignores its Context argument and sets up nothing.
 */
package com.dalrifen.xiangjia.ui;

import android.content.Context;

/**
 * The full-size layer under the grid. It draws nothing of its own.
 */
public class SlotView extends RenderComponent {
    public SlotView(Context context) {
    }
}
