/*
 * Draws a full-size background bitmap over an ImageView's content and, while visible, a centered
 * percentage and an arc for progress. setProgress and hideProgress only change progress and
 * progressVisible and ask for a redraw with postInvalidate, so they may be called from any thread.
 * dispatchDraw then draws background, text and ring in that order with one shared Paint. Colors,
 * sizes and the maximum come from styled attributes read once at construction, and detaching
 * recycles the held bitmaps.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.util.Logger;

public class ProgressImageView extends ImageView {

	protected Paint paint;
	/**
	 * Recycled and cleared by release.
	 */
	protected Bitmap cachedBitmap, backgroundBitmap;
	int animDelay;
	protected boolean progressVisible = false;
	protected int padding = 0;
	protected int ringThickness = 10;
	/**
	 * A fraction where 1.0 is full; drawText multiplies it by 100.
	 */
	protected float progress = 0.0F;
	protected boolean showBackground = true;
	int trackColor;
	int progressColor;
	int textColor;
	int shadowColor;
	Drawable icon;
	float strokeWidth;
	float textSize;
	int maxValue;
	int ringRadius = 30;
	/**
	 * -90 degrees starts the arc at the top, and it sweeps clockwise.
	 */
	int startAngle = -90;
	RectF arcBounds;

	public ProgressImageView(Context context) {
		this(context, null);
	}

	public ProgressImageView(Context context, AttributeSet atributes) {
		super(context, atributes);
		// paint and the styled attributes are set only in this constructor, which the
		// one-argument constructor calls.
		initAttributes(context, atributes);
	}

	private void initAttributes(Context context, AttributeSet atributes) {
		paint = new Paint();
		TypedArray a = context.obtainStyledAttributes(atributes, R.styleable.windows);
		// The defaults apply when an attribute is absent.
		progressColor = a.getColor(R.styleable.windows_progress_color, 0xffabd800);
		trackColor = a.getColor(R.styleable.windows_track_color, 0xff87cfe8);
		strokeWidth = a.getDimension(R.styleable.windows_stroke_width, 7.0f);
		textColor = a.getColor(R.styleable.windows_text_color, 0xffffffff);
		shadowColor = a.getColor(R.styleable.windows_text_color, 0xff000000);
		textSize = a.getDimension(R.styleable.windows_text_size, 25.0f);
		maxValue = a.getInt(R.styleable.windows_max, 100);
		icon = a.getDrawable(R.styleable.windows_progress_icon);
		animDelay = a.getInt(R.styleable.windows_anim_delay, 30);
		// A TypedArray must be recycled after reading.
		a.recycle();
	}

	public void setProgress(float process) {
		progressVisible = true;
		progress = process;
		postInvalidate();
	}

	public float getProgress() {
		return this.progress;
	}

	public void hideProgress() {
		progressVisible = false;
		postInvalidate();
	}

	/**
	 * Setting the fields to null after recycling means a second call leaves the bitmaps alone.
	 */
	public void release() {
		progressVisible = false;
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// The background is drawn after super, so it covers the image content, and progress goes
		// on top of it.
		if (showBackground) {
			drawBackground(canvas);
		}
		if (progressVisible) {
			drawProgress(canvas);
		}
	}

	private void drawProgress(Canvas canvas) {
			//---绘制进度中心值文字---
			drawText(canvas);
			//---绘制进度环---
			drawRing(canvas);
	}

	private void drawBackground(Canvas canvas) {
		// A fresh bitmap is decoded and scaled on every draw, and the source is recycled when
		// scaling produced a new one.
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), 2130837646); 
		Bitmap dstbmp = Bitmap.createScaledBitmap( bitmap, this.getWidth(), this.getHeight(), false ); 
		if (dstbmp != bitmap) bitmap.recycle();
		canvas.drawBitmap( dstbmp, 0.0f, 0.0f, null );
		// Asking for another draw 20 ms later keeps the view redrawing as long as showBackground
		// is true.
		this.postInvalidateDelayed( 20 );
	}
	
	private void drawText(Canvas canvas){

		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setStrokeWidth(2.0f);
		paint.setStyle(Paint.Style.FILL);

		// Example: 0.251 × 100 = 25.1, and ceil gives "26%".
		String valueText = ((int) Math.ceil(progress*100)) + "%";
		// Centered horizontally: a width of 200 and text 40 wide give an x of 80.
		float tx = (getWidth() - paint.measureText(valueText)) / 2.0f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The baseline is half the height plus half the ascent-to-descent height, less 1 px, which
		// puts the text roughly at the vertical center.
		double baseline = getHeight() / 2 + Math.ceil(fm.descent - fm.ascent) / 2 - 1;
		canvas.drawText(valueText, tx, (float) baseline, paint);
		
	}

	private void initArcBounds(Canvas canvas) {
		int width = this.getWidth() / 2;
		int height = this.getHeight() / 2;
		if (arcBounds == null) {
			// Built once on the first draw as a 90 px square around the center, so later size
			// changes do not move it.
			arcBounds = new RectF(width - 45, height - 45, width + 45, height + 45);
		}
	}

	private void drawRing(Canvas canvas){
		Logger.verbose("drawprogress", "init");
		initArcBounds(canvas);
		paint.setColor(Color.rgb(190, 190, 190));
		paint.setStyle( Paint.Style.STROKE );
		paint.setStrokeWidth( 5 );
		Logger.verbose("drawprogress", "width" + textColor + "::" + strokeWidth);
		float progressScaled = 0;
		if(maxValue > 0)
			progressScaled = this.progress * 100 / maxValue * 360;
		Logger.verbose("drawprogress", "seek" + startAngle + "::" + progressScaled);
		canvas.drawArc(arcBounds, startAngle, progressScaled, false, paint);
	}
}
