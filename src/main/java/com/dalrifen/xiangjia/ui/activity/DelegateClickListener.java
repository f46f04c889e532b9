/*
 * Forwards each click it receives to another view through performClick, so tapping one view acts
 * as tapping the target.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class DelegateClickListener implements View.OnClickListener {

	final AddMemberActivity owner;
	private final View target;

	DelegateClickListener(AddMemberActivity owner, View target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		target.performClick();
	}

}
