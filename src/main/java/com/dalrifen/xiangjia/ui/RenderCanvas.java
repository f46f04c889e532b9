/*
 * Wraps an Android Canvas for the render tree. Save, restore, translate, rotate and matrix
 * products go straight to the canvas. Bitmaps and drawables are placed into integer rectangles
 * through one reused Rect and one filtering Paint.
 */
package com.dalrifen.xiangjia.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the render tree on an android.graphics.Canvas.
 */
public class RenderCanvas {
    private final Canvas canvas;
    private final Matrix matrix = new Matrix();
    private final Rect rect = new Rect();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public RenderCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Saves the canvas matrix and clip; each call must be paired with restore, as the tree does
     * around every child.
     */
    public void save(int flags) {
        canvas.save();
    }

    public void restore() {
        canvas.restore();
    }

    public void translate(float x, float y) {
        canvas.translate(x, y);
    }

    public void rotate(float degrees) {
        canvas.rotate(degrees);
    }

    /**
     * Applies a 4x4 column-major matrix to the plane z = 0, which is where everything is drawn.
     */
    public void multiplyMatrix(float[] m, int offset) {
        // Keeps only the x, y and w rows and columns of the 4x4 and drops z, because drawing
        // happens at z = 0: x' = m0 x + m4 y + m12, y' = m1 x + m5 y + m13, w = m3 x + m7 y + m15.
        matrix.setValues(new float[] {
            m[offset], m[offset + 4], m[offset + 12],
            m[offset + 1], m[offset + 5], m[offset + 13],
            m[offset + 3], m[offset + 7], m[offset + 15]
        });
        canvas.concat(matrix);
    }

    public void clearBuffer() {
        canvas.drawColor(Color.BLACK);
    }

    /**
     * Draws the source part of the bitmap (all of it when null) into the rectangle, smoothed.
     */
    void drawBitmap(Bitmap bitmap, Rect source, int x, int y, int width, int height) {
        // The shared Rect is rewritten on every call, so it holds no state between draws.
        rect.set(x, y, x + width, y + height);
        canvas.drawBitmap(bitmap, source, rect, paint);
    }

    void drawDrawable(Drawable drawable, int x, int y, int width, int height) {
        drawable.setBounds(x, y, x + width, y + height);
        drawable.draw(canvas);
    }
}
