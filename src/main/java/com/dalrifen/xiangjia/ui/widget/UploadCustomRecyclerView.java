/*
 * A RecyclerView that catches and drops any Exception thrown by its layout pass, so a failing pass
 * ends early instead of propagating.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class UploadCustomRecyclerView extends RecyclerView {

	public UploadCustomRecyclerView(Context context) {
		this(context, null);
	}

	public UploadCustomRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
		} catch (Exception e) {
			// layout failures are ignored
		}
	}
}
