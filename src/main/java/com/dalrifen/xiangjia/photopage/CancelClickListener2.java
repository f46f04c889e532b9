package com.dalrifen.xiangjia.photopage;

import android.content.DialogInterface;

/**
 * Declining only closes the dialog and leaves the selection unchanged.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {

	final SelectPageState owner;

	CancelClickListener2(SelectPageState selectPageState) {
		this.owner = selectPageState;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dismissConfirmDialog();
		
	}

}
