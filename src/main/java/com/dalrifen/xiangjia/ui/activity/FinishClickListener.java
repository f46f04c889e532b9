/*
 * Closes the conversation detail activity when the bound view is tapped, with no other work or
 * confirmation.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
	final ConversationDetailActivity activity;
	
	FinishClickListener(ConversationDetailActivity conversationdetailactivity)
	{
		activity = conversationdetailactivity;
	}
	
	public void onClick(View view)
	{
		activity.finish();
	}
}
