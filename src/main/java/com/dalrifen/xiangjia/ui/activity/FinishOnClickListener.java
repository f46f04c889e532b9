/*
 * Closes the add-member activity when the bound view is tapped; nothing is saved or sent here.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener
{
	final AddMemberActivity activity;
	
	FinishOnClickListener(AddMemberActivity addmemberactivity)
	{
		activity = addmemberactivity;
	}
	
	public void onClick(View view)
	{
		activity.finish();
	}
}
