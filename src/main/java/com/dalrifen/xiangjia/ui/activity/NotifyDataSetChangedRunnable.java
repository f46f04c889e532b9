package com.dalrifen.xiangjia.ui.activity;

import com.dalrifen.xiangjia.util.Logger;

/**
 * Deferred adapter refresh for AlbumListFragment.
 */
class NotifyDataSetChangedRunnable implements Runnable 
{
	final AlbumListFragment activity;

	NotifyDataSetChangedRunnable(AlbumListFragment paramAlbumListFragment) {
		this.activity = paramAlbumListFragment;
	}

	@Override
	public void run() {
		Logger.debug(AlbumListFragment.TAG, "mNotifyDataSetChangedRunnable.run()");
		// Cleared before notifying, so a refresh scheduled during the notify call is kept.
		this.activity.refreshRunnable = null;
		this.activity.adapter.notifyDataSetChanged();
	}
}
