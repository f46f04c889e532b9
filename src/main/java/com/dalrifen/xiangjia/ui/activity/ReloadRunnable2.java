package com.dalrifen.xiangjia.ui.activity;

////////////////////////////////////////////////////////////////////////////////
// ReloadRunnable2
////////////////////////////////////////////////////////////////////////////////

	class ReloadRunnable2 implements Runnable {

		final PhotoGridFragment fragment;

		ReloadRunnable2(PhotoGridFragment fragment) {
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
