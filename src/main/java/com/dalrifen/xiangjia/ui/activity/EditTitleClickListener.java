/*
 * Click handler for the title edit action in MemberListAdapter: it leaves edit mode on the
 * adapter's outer object, logs an event and opens the rename dialog.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class EditTitleClickListener implements View.OnClickListener
{
    final MemberListAdapter adapter;

    EditTitleClickListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

	/**
	 * Leaves edit mode before logging the event and showing the rename dialog.
	 */
	public void onClick(View view)
	{
		if (adapter.outer.isEditMode)
		{
			// Edit mode is turned off only when it is on, so setEditMode is not called again when
			// it is already off.
			adapter.outer.setEditMode(false);
		}
		EventLogger.logEventId(380040);
		adapter.outer.showEditDialog();
	}
}
