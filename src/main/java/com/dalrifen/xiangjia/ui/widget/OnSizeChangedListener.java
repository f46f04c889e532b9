package com.dalrifen.xiangjia.ui.widget;

/**
 * View尺寸变化监听者
 */
public interface OnSizeChangedListener {
	
	/**
     * Called whenever the size is changed.
     *
     * @param w Current width of the view.
     * @param h Current height of the view.
     * @param oldw Old width of the view.
     * @param oldh Old height of the view.
     */
	void onSizeChanged(int w, int h, int oldw, int oldh);

}
