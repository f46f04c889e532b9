package com.dalrifen.xiangjia.ui.activity;

/**
 * Sizes rows by the adapter's type for that position.
 */
class CoverPickerSpanSizeLookup extends
		android.support.v7.widget.GridLayoutManager.SpanSizeLookup {

	final CoverPickerFragment fragment;

	CoverPickerSpanSizeLookup(CoverPickerFragment activity) {
		this.fragment = activity;
	}

	@Override
	public int getSpanSize(int i) {
		byte byte0;
		switch (fragment.adapter.getItemViewType(i)) {
		default:
			byte0 = 1;
			break;

		// Type 0 (only position 0) returns 3, the same 3 the fragment passes when it builds its
		// layout manager. Every other type returns 1.
		case 0: // '\0'
			byte0 = 3;
			break;
		}
		return byte0;
	}
}
