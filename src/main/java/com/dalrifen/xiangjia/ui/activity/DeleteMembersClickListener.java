/*
 * Deletes the selected members of the AddMemberActivity's member fragment when clicked, but only
 * while that fragment exists and is attached.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

	class DeleteMembersClickListener implements android.view.View.OnClickListener {

		final AddMemberActivity activity;

		DeleteMembersClickListener(AddMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Deletes the selection only when the fragment exists and is attached; otherwise the click does
			// nothing.
			if (activity.memberFragment != null && activity.memberFragment.isAdded()) {  
				activity.memberFragment.deleteSelected();
			}
				
		}

	}
