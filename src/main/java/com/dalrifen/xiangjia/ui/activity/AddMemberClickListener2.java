package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

	class AddMemberClickListener2 implements android.view.View.OnClickListener {

		final AddMemberActivity activity;

		AddMemberClickListener2(AddMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Refreshes only when the fragment exists and is attached; otherwise the click does
			// nothing.
			if (activity.memberFragment != null && activity.memberFragment.isAdded()) {  
				activity.memberFragment.deleteSelected();
			}
				
		}

	}
