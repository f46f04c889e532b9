/*
 * Negative button handler for the member removal dialog; through the adapter, it only cancels and
 * forgets the dialog.
 */
package com.dalrifen.xiangjia.ui.activity.adapter;

import android.content.DialogInterface;

class RemoveCancelListener implements android.content.DialogInterface.OnClickListener {
	final MemberAdapter adapter;

	RemoveCancelListener(MemberAdapter memberadapter) {
		adapter = memberadapter;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		adapter.dismissDeleteDialog();
	}
}
