/*
 * Tracks the grid's vertical offset and tells the host whether the list is at the bottom, moving
 * up or moving down, along with the offset.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

class PhotoScrollListener extends RecyclerView.OnScrollListener
{
	final AlbumPhotosFragment fragment;

	PhotoScrollListener(AlbumPhotosFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onScrolled(RecyclerView listView, int deltaX, int deltaY)
	{
		super.onScrolled(listView, deltaX, deltaY);

		// At the top the offset resets to 0 so drift from summed deltas cannot build up.
		if (!this.fragment.canScrollUp(listView))
		{
			this.fragment.scrollY = 0;
		}
		else
		{
			this.fragment.scrollY += deltaY;
		}

		Bundle scrollBundle = new Bundle();
		// With 30 items, a last visible position of 28 or more counts as bottom; otherwise a
		// smaller offset than last time means scrolling up.
		if (fragment.layoutManager.findLastVisibleItemPosition() >= -2 + fragment.layoutManager.getItemCount())
		{
			scrollBundle.putInt("view_scroll_bottom", 0);
		}
		else if (fragment.lastScrollY > this.fragment.scrollY)
		{
			scrollBundle.putInt("view_up_scroll", 0);
		}
		else
		{
			scrollBundle.putInt("view_down_scroll", this.fragment.scrollY);
		}

		if (fragment.dataCallback != null)
		{
			scrollBundle.putInt("data_scroll_yaxis", this.fragment.scrollY);
			fragment.dataCallback.onResult(scrollBundle);
		}

		fragment.lastScrollY = this.fragment.scrollY;
	}
}
