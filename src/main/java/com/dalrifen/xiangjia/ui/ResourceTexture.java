/*
 * Draws a drawable resource stretched to whatever rectangle each draw is given.
 */
package com.dalrifen.xiangjia.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A drawable resource, nine-patches included, loaded when first drawn.
 */
public class ResourceTexture extends Texture {
    private final Context context;
    private final int resId;
    private Drawable drawable;

    public ResourceTexture(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    @Override
    public void draw(RenderCanvas canvas, int x, int y, int width, int height) {
        // The drawable is looked up through the context on the first draw and then kept; every
        // later draw only resets its bounds and draws it.
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resId);
        }
        canvas.drawDrawable(drawable, x, y, width, height);
    }
}
