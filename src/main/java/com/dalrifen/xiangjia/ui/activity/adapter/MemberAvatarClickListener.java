/*
 * Click handler for a member's delete button, attached in MemberAdapter.getView. It logs an event
 * and opens the remove confirmation for that member.
 */
package com.dalrifen.xiangjia.ui.activity.adapter;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.model.Member;

class MemberAvatarClickListener implements android.view.View.OnClickListener {
	final MemberAdapter adapter;
	private final Member member;

	MemberAvatarClickListener(MemberAdapter memberadapter,
			Member member1) {
		adapter = memberadapter;
		member = member1;
	}

	public void onClick(View view) {
		EventLogger.logEventId(0x5cc72);
		adapter.showRemoveDialog(member);
	}
}
