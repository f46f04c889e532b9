/*
 * Runnable that refreshes the photo grid once: it drops the fragment's pending-reload reference
 * and then tells the grid adapter its data changed.
 */
package com.dalrifen.xiangjia.ui.activity;

////////////////////////////////////////////////////////////////////////////////
// PhotoGridRefreshRunnable
////////////////////////////////////////////////////////////////////////////////

	class PhotoGridRefreshRunnable implements Runnable {

		/**
		 * Kept so run() can reach pendingReload and adapter whenever it is finally executed.
		 */
		final PhotoGridFragment fragment;

		PhotoGridRefreshRunnable(PhotoGridFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
            // Cleared before the adapter call, so a scheduleRefresh made during it can post a new
            // run.
            fragment.pendingReload = null;
            fragment.adapter.notifyDataSetChanged();
		}

	}
