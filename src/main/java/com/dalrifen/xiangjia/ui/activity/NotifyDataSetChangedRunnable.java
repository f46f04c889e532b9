/*
 * Posted refresh step for AlbumListFragment: it clears the fragment's refreshRunnable reference,
 * then tells its adapter to redraw all items.
 */
package com.dalrifen.xiangjia.ui.activity;

import com.dalrifen.xiangjia.util.Logger;

class NotifyDataSetChangedRunnable implements Runnable 
{
	final AlbumListFragment fragment;

	NotifyDataSetChangedRunnable(AlbumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Logger.debug(AlbumListFragment.TAG, "mNotifyDataSetChangedRunnable.run()");
		this.fragment.refreshRunnable = null;
		this.fragment.adapter.notifyDataSetChanged();
	}
}
