/*
 * Leaves member edit mode if it is on and then always shows the fragment's confirmation dialog,
 * exactly as the cancel listener does.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class FinishEditClickListener implements View.OnClickListener
{
    final MemberListAdapter adapter;

    FinishEditClickListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

	public void onClick(View view)
	{
		if (adapter.outer.isEditMode)
		{
			adapter.outer.setEditMode(false);
		}
		adapter.outer.showConfirmDialog();
	}
}
