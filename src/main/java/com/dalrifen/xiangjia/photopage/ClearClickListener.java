package com.dalrifen.xiangjia.photopage;

import android.view.View;

/**
 * The close button saves thumbnail positions and leaves through onRestore.
 */
class ClearClickListener implements android.view.View.OnClickListener {

	final SelectPageState owner;

	ClearClickListener(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	public void onClick(View v) {
		owner.onBackPressed();
	}
}
