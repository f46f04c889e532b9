/*
 * Reacts to the privilege switch only by leaving member edit mode; the new checked value is
 * neither read nor saved here.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.widget.CompoundButton;

class PrivilegeCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final MemberListAdapter adapter;

    PrivilegeCheckListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		if (adapter.outer.isEditMode)
		{
			adapter.outer.setEditMode(false);
		}
	}
}
