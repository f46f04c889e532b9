/*
 * Turns on member edit mode in the fragment when the edit cell after the members is tapped.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class EditOnClickListener implements View.OnClickListener
{
    final MemberListAdapter adapter;

    EditOnClickListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

	public void onClick(View view)
	{
		adapter.outer.setEditMode(true);
	}
}
