/*
 * Positive button handler for the member removal dialog. It shows the progress dialog before
 * starting the removal, so the dialog is already up when MemberSaveCallback later closes it.
 */
package com.dalrifen.xiangjia.ui.activity.adapter;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.model.Member;

class RemoveConfirmListener implements android.content.DialogInterface.OnClickListener {
	final MemberAdapter adapter;
	private final Member member;

	RemoveConfirmListener(MemberAdapter memberadapter, Member member1) {
		adapter = memberadapter;
		member = member1;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		adapter.showProgressDialog();
		adapter.saveMember(member);
	}
}
