/*
 * A ScrollView that, after the normal handling, forwards every scroll position change to one
 * optional listener with the new horizontal and vertical offsets.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomerScrollView extends ScrollView {

	private OnScrollViewScrollListener scrollListener;
	
	public CustomerScrollView(Context context) {
		super(context);
	}
	
	public CustomerScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	/**
	 * A later call replaces the listener, and null stops the callbacks.
	 */
	public void setOnScrollListener(OnScrollViewScrollListener listener){
		scrollListener = listener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null)
			scrollListener.onScrollChanged(this, l, t);
	}


}
