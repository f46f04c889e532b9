/*
 * Reads the mask, border, press and width attributes once in the constructor and prepares an
 * SRC_IN paint and a zero-saturation colour filter. onDraw clips ImageView's normal drawing to the
 * mask through two stacked layers. drawableStateChanged swaps the grey filter in and out as the
 * pressed state changes.
 */
package com.dalrifen.xiangjia.widget.bezelimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrifen.xiangjia.widget.StyleableRes;

/**
 * An image view that shows its image only where the mask drawable is opaque (inset by the border
 * width), draws the border drawable over it, and can turn grey while pressed.
 */
public class BezelImageView extends ImageView {
    private Drawable maskDrawable;
    private Drawable borderDrawable;
    private boolean desaturateOnPress;
    private int borderWidth;
    private final Paint maskedPaint = new Paint();
    private ColorFilter desaturateFilter;

    public BezelImageView(Context context) {
        this(context, null);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.BezelImageView, defStyle, 0);
        maskDrawable = a.getDrawable(StyleableRes.BezelImageView_maskDrawable);
        borderDrawable = a.getDrawable(StyleableRes.BezelImageView_borderDrawable);
        desaturateOnPress = a.getBoolean(StyleableRes.BezelImageView_desaturateOnPress, false);
        borderWidth = a.getDimensionPixelSize(StyleableRes.BezelImageView_borderWidth, 0);
        a.recycle();
        // SRC_IN keeps this layer's pixels only where the layer below already has alpha, which is
        // what turns the mask into a clip.
        maskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 maps every colour to its grey luminance.
        matrix.setSaturation(0);
        desaturateFilter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (desaturateOnPress) {
            // The colour filter is only touched when desaturateOnPress is set, so a filter set
            // elsewhere is otherwise left alone.
            setColorFilter(isPressed() ? desaturateFilter : null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (maskDrawable == null) {
            super.onDraw(canvas);
        } else {
            // The first layer holds the mask. The second, composited with maskedPaint when
            // restored, holds the image, so the image survives only over opaque mask pixels.
            // restoreToCount pops both layers in one call.
            int count = canvas.saveLayer(0, 0, width, height, null);
            maskDrawable.setBounds(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
            maskDrawable.draw(canvas);
            canvas.saveLayer(0, 0, width, height, maskedPaint);
            super.onDraw(canvas);
            canvas.restoreToCount(count);
        }
        // The border is drawn after the layers are restored, so it covers the full view bounds and
        // is not clipped by the mask.
        if (borderDrawable != null) {
            borderDrawable.setBounds(0, 0, width, height);
            borderDrawable.draw(canvas);
        }
    }
}
