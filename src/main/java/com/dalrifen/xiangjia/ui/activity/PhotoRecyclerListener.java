/*
 * Scroll callbacks from the custom recycler view: starting a scroll triggers a sync, and while the
 * state is 2 the adapter refresh waits.
 */
package com.dalrifen.xiangjia.ui.activity;

import com.dalrifen.xiangjia.ui.widget.ScrollCallback;

class PhotoRecyclerListener implements ScrollCallback
{
	final AlbumPhotosFragment fragment;

	PhotoRecyclerListener(AlbumPhotosFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onScrollStarted()
	{
		// Clearing syncDone lets the next successful sync result reload the data.
		fragment.syncDone = false;
		fragment.startSync();
	}

	@Override
	public void onScrollProgress(float progress)
	{
		if (fragment.adapter != null)
			fragment.adapter.getHeaderCoverView();
	}

	@Override
	public void onScrollStateChanged(int newState)
	{
		fragment.scrollState = newState;

		// Once the state leaves 2, one deferred notifyDataSetChanged is applied.
		if (fragment.scrollState != 2)
		{
			if (fragment.pendingScrollReload)
			{
				fragment.adapter.notifyDataSetChanged();
				fragment.pendingScrollReload = false;
			}
			return;
		}

		if (fragment.scrollState == 2)
			fragment.pendingScrollReload = true;
	}
}
