/*
 * Gives member-grid items of view type 1 a span of one and every other view type a span of four,
 * which fills a whole row of the four-column grid.
 */
package com.dalrifen.xiangjia.ui.activity;

class AlbumSpanSizeLookup extends android.support.v7.widget.GridLayoutManager.SpanSizeLookup {
	final AlbumDetailFragment fragment;

	AlbumSpanSizeLookup(AlbumDetailFragment paramAlbumDetailFragment) {
		this.fragment = paramAlbumDetailFragment;
	}

	@Override
	public int getSpanSize(int paramInt) {
		int i = 4;
		switch (this.fragment.memberListAdapter.getItemViewType(paramInt)) {
		case 1:
			i = 1;
		default:
			return i;
		}
	}
}
