/*
 * Dialog button handler that ignores which button was pressed and only asks the photo manager
 * activity to dismiss its delete confirmation.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

////////////////////////////////////////////////////////////////////////////////
// DialogCancelListener
////////////////////////////////////////////////////////////////////////////////

class DialogCancelListener implements DialogInterface.OnClickListener {

	final PhotoManagerActivity activity;

	DialogCancelListener(PhotoManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDeleteConfirm();
	}

}
