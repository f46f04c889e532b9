/*
 * Root render component of the select page. On layout it sizes the slot view and the pager,
 * records the top offset and list size on SelectPageState, and gives the thumbnail cache the same
 * top offset. On draw it wraps its children in a centring translation pushed back by scaleFactor.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.RenderCanvas;
import com.dalrifen.xiangjia.ui.RenderComponent;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.util.MathUtil;

class SelectPageLayout extends RenderComponent {
	
	private float[] matrix = new float[16];
	final SelectPageState owner;

	SelectPageLayout(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		owner.slotView.layout(0, 0, right - left, bottom - top);
		owner.topOffset = owner.activity.getResources().getDimensionPixelSize(
				2131296356);
		int bottombar = owner.activity.getResources().getDimensionPixelSize(
				2131296357);
		
		// Example: a 1080 by 1920 area with a 144 pixel bottom bar gives listWidth 1080 and
		// listHeight 1776, with the translation centred at 540, 960.
		owner.listHeight = bottom - top - bottombar;
		owner.listWidth = right - left;
		owner.pager.setRenderer(owner.selectionPresenter);
		owner.pager.layout(0, owner.topOffset, owner.listWidth, owner.listHeight);
		MathUtil.setTranslation(matrix, (right - left) / 2,
				(bottom - top) / 2, -owner.scaleFactor);
		ThumbnailCache thumbnailCache = ThumbnailCache.getInstance(owner.activity);
		// Cached thumbnail positions use the same top offset as the pager, so saved and live
		// positions line up.
		thumbnailCache.setOffset(0, owner.topOffset);
	}

	@Override
	protected void onDraw(RenderCanvas canvas) {
		// Save and restore bracket the matrix, so the translation applies only while this
		// component's children draw.
		canvas.save(4);
		canvas.multiplyMatrix(this.matrix, 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
