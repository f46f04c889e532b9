/*
 * Turns a wrapped, aligned block of text into a texture sized to the laid-out text's width and
 * total height. create builds the StaticLayout, and onDraw paints it at the canvas origin.
 */
package com.dalrifen.xiangjia.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

class TextLayoutDrawable extends CanvasTexture {
    private final Layout layout;

    private TextLayoutDrawable(Layout layout) {
        super(layout.getWidth(), layout.getHeight());
        this.layout = layout;
    }

    public static TextLayoutDrawable create(String text, int maxWidth, float textSize, int color, Layout.Alignment alignment) {
        TextPaint textPaint = StringTexture.createPaint(textSize, color);
        // Line spacing is left unchanged (multiplier 1, extra 0), font padding is included, and
        // text is never ellipsized.
        StaticLayout staticLayout = new StaticLayout(text, 0, text.length(), textPaint, maxWidth, alignment, 1.0f, 0.0f, true, null, 0);
        return new TextLayoutDrawable(staticLayout);
    }

    @Override
    protected void onDraw(Canvas canvas, Bitmap bitmap) {
        this.layout.draw(canvas);
    }
}
