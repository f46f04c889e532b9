/*
 * Ends the recycler view's refresh state; SyncCallback posts it after each sync result.
 */
package com.dalrifen.xiangjia.ui.activity;

class SyncRefreshRunnable implements Runnable {
	final SyncCallback callback;

	SyncRefreshRunnable(SyncCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.fragment.recyclerView.finishRefresh();
	}
}
