/*
 * Handles the negative button of SelectPageState's not-on-Wi-Fi confirmation dialog by calling the
 * owner's dismissConfirmDialog, whatever button index is passed.
 */
package com.dalrifen.xiangjia.photopage;

import android.content.DialogInterface;

/**
 * Declining only closes the dialog and leaves the selection unchanged.
 */
class NotWifiCancelListener implements DialogInterface.OnClickListener {

	final SelectPageState owner;

	NotWifiCancelListener(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dismissConfirmDialog();
		
	}

}
