/*
 * Renders one string into a CanvasTexture whose size comes from the paint. The width is the
 * measured advance and the height is the font's top-to-bottom span. create builds the paint and
 * font metrics once and passes them to the private constructor, and onDraw reuses them for every
 * draw.
 */
package com.dalrifen.xiangjia.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * One line of text, sized by its paint.
 */
public class StringTexture extends CanvasTexture {
    private final String text;
    private final TextPaint paint;
    private final Paint.FontMetricsInt metrics;

    private StringTexture(String text, TextPaint paint, Paint.FontMetricsInt metrics, int width, int height) {
        super(width, height);
        this.text = text;
        this.paint = paint;
        this.metrics = metrics;
    }

    public static TextPaint createPaint(float textSize, int color) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    public static StringTexture create(String text, float textSize, int color) {
        TextPaint paint = createPaint(textSize, color);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // ceil keeps a fractional advance such as 40.3 from being truncated to 40, which would
        // clip the last glyph.
        int width = (int) Math.ceil(paint.measureText(text));
        return new StringTexture(text, paint, metrics, width, metrics.bottom - metrics.top);
    }

    @Override
    protected void onDraw(Canvas canvas, Bitmap bitmap) {
        // top is negative, above the baseline, so translating by -top puts the tallest glyph's top
        // on the bitmap's top edge; with top -38 the text is drawn on a baseline at y 38.
        canvas.translate(0, -metrics.top);
        canvas.drawText(text, 0, 0, paint);
    }
}
