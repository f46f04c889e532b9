/*
 * Gives a GridLayoutManager the span of each adapter position, judged by the fragment adapter's
 * view type.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.GridLayoutManager;

/**
 * Spans the three grid columns: view type 1 takes one column, and every other type fills a whole
 * row.
 */
class AlbumPhotosSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{
	final AlbumPhotosFragment fragment;

	AlbumPhotosSpanSizeLookup(AlbumPhotosFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public int getSpanSize(int position)
	{
		switch (this.fragment.adapter.getItemViewType(position))
		{
		case 0:
		default:
			return 3;
		// Case 1 is empty and leaves the switch, so it reaches the return of 1 below.
		case 1:
		}
		return 1;
	}
}
