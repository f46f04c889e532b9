/*
 * Gives the cover picker grid the span of each position from the adapter's view type, with 3 spans
 * in total.
 */
package com.dalrifen.xiangjia.ui.activity;

/**
 * Sizes rows by the adapter's type for that position.
 */
class CoverPickerSpanSizeLookup extends
		android.support.v7.widget.GridLayoutManager.SpanSizeLookup {

	final CoverPickerFragment fragment;

	CoverPickerSpanSizeLookup(CoverPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getSpanSize(int i) {
		int spanSize;
		// An unknown type also gets 1, through the default case.
		switch (fragment.adapter.getItemViewType(i)) {
		default:
			spanSize = 1;
			break;

		// Type 0 (only position 0) returns 3, the same 3 the fragment passes when it builds its
		// layout manager. Every other type returns 1.
		case 0: // '\0'
			spanSize = 3;
			break;
		}
		return spanSize;
	}
}
