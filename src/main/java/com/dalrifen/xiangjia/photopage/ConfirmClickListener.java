/*
 * Handles the positive button of the non-Wi-Fi confirmation dialog: it closes the dialog through
 * its owner first, then starts the upload of the current photo selection.
 */
package com.dalrifen.xiangjia.photopage;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener  {

	final SelectPageState owner;

	ConfirmClickListener(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dismissConfirmDialog();
		owner.uploadSelected();
	}
}
