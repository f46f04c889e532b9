/*
 * Receives the result of a member removal request and always closes the progress dialog first. On
 * code 0 it logs an event, reports the change through AlbumActions and removes the member from the
 * list. Any other code shows a toast built from a string resource and the member's nickname.
 */
package com.dalrifen.xiangjia.ui.activity.adapter;

import android.os.Bundle;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.ui.activity.AlbumActions;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.util.ArrayList;

class MemberSaveCallback implements ResultListener {
	final MemberAdapter adapter;
	private final ArrayList savedMembers;
	private final Member member;

	MemberSaveCallback(MemberAdapter memberadapter, ArrayList arraylist,
			Member member1) {
		adapter = memberadapter;
		savedMembers = arraylist;
		member = member1;
	}

	public void onResult(int i, Bundle bundle) {
		adapter.dismissProgressDialog();
		// Without a context, only the dialog is closed.
		if (adapter.context != null)
			switch (i) {
			case 0:
				EventLogger.logEventId(0x5cc73);
				AlbumActions.notifyMembersChanged(adapter.album, 3, savedMembers);
				adapter.removeMember(member);
				break;

			default:
				String s = String.format(adapter.context.getString(0x7f0b0070),
						member.getNickName());
				ToastUtil.getInstance().show(s);
				break;
			}
	}
}
