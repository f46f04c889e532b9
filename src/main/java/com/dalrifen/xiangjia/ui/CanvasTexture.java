/*
 * Texture that renders through a private bitmap: subclasses paint into it through onDraw, and draw
 * scales it to whatever rectangle is requested.
 */
package com.dalrifen.xiangjia.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A texture painted once into its own bitmap, the first time it is drawn.
 */
abstract class CanvasTexture extends Texture {
    private Bitmap bitmap;

    protected CanvasTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected abstract void onDraw(Canvas canvas, Bitmap bitmap);

    @Override
    public void draw(RenderCanvas canvas, int x, int y, int width, int height) {
        // A zero or negative size paints nothing and creates no bitmap.
        if (this.width <= 0 || this.height <= 0) {
            return;
        }
        // The bitmap is kept, so later changes behind onDraw are never repainted.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            onDraw(new Canvas(bitmap), bitmap);
        }
        canvas.drawBitmap(bitmap, null, x, y, width, height);
    }
}
