/*
 * Closes the help popup by reaching through the PopupClickListener to whichever window
 * SelectPageState currently holds.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

class PopupDismissListener implements android.view.View.OnClickListener {

	final PopupClickListener owner;
	PopupDismissListener(PopupClickListener popupClickListener) {
		this.owner = popupClickListener;
	}

	@Override
	public void onClick(View view) {
		owner.owner.popupWindow.dismiss();
		
	}
}
