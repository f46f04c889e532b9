/*
 * Forwards a click on the select page's close button to SelectPageState.onBackPressed, so closing
 * with the button and with the back key follow the same path.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

/**
 * The close button saves thumbnail positions and leaves through onRestore.
 */
class SelectPageCloseListener implements android.view.View.OnClickListener {

	final SelectPageState owner;

	SelectPageCloseListener(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	public void onClick(View v) {
		owner.onBackPressed();
	}
}
