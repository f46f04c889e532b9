/*
 * ImageView that draws a spinning loading bitmap over its content while loading is set. Setting
 * any image or changing visibility turns loading off. Each draw while loading turns the bitmap 15
 * degrees about the view centre and requests another draw 20 ms later, so a full turn takes 24
 * frames, about 480 ms.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrifen.xiangjia.R;

public class LoadingImageView extends ImageView {

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingImageView(Context context) {
		super(context);
	}

	/**
	 * Cleared by every image setter and by setVisibility.
	 */
	private boolean loading = false;
	private Bitmap loadingBitmap = null;
	private int rotation = 0;
	private int rotationStep = 15;
	/**
	 * Position of the bitmap's top-left corner, worked out only when the bitmap is decoded; e.g.
	 * width 200 and bitmap width 48 give x = 76.
	 */
	private int bitmapX = 0;
	private int bitmapY = 0;
	
	private long startTime = 0;
	private long timeOut = 15000;//超时时间（毫秒）
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		setLoading(false);
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		setLoading(false);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		setLoading(false);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		setLoading(false);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		setLoading(false);
	}
	
	/**
	 * postInvalidate can be called off the UI thread; turning loading off triggers one more draw
	 * that leaves the spinner out.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		postInvalidate();
		if(this.loading) {//如果是显示过程则记录显示时间
			this.startTime = System.currentTimeMillis();
		}
	}
	
	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(loading) {
			//创建位图
			if(loadingBitmap == null || loadingBitmap.isRecycled()) {
				loadingBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.loading_image);
				bitmapX = (this.getWidth() - loadingBitmap.getWidth()) / 2;
				bitmapY = (this.getHeight() - loadingBitmap.getHeight()) / 2;
			}
			//绘制
			int sc = canvas.save();
			// save and restoreToCount confine the rotation to the spinner, so later drawing is not
			// rotated.
			canvas.rotate(rotation, this.getWidth() / 2, this.getHeight() / 2);
			canvas.drawBitmap(loadingBitmap, bitmapX, bitmapY, null);
			canvas.restoreToCount(sc);
			//角度增加
			rotation += rotationStep;
			// Keeps the angle in 0..345: 345 + 15 wraps to 0.
			rotation %= 360;
			//绘制下一次
			postInvalidateDelayed(20);
		}
	}
}
