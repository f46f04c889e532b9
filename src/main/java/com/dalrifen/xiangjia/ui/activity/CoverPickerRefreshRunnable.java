/*
 * Runs one merged redraw that scheduleRefresh posted, telling the adapter that all its data
 * changed.
 */
package com.dalrifen.xiangjia.ui.activity;

/**
 * Clears pendingRefresh first, so a scheduleRefresh call made during or after the refresh can post
 * again.
 */
class CoverPickerRefreshRunnable implements Runnable {

	final CoverPickerFragment owner;

	CoverPickerRefreshRunnable(CoverPickerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.pendingRefresh = null;
		// Every item is bound again, which adds the check views back to the list that
		// scheduleRefresh cleared.
		owner.adapter.notifyDataSetChanged();
	}
}
