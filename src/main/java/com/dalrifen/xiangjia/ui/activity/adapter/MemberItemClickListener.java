/*
 * Handles taps on member avatars; only the three placeholder items react, and real members are
 * ignored.
 */
package com.dalrifen.xiangjia.ui.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.ui.activity.AddMemberActivity;

class MemberItemClickListener implements android.view.View.OnClickListener {
	final MemberAdapter adapter;
	private final Member member;

	MemberItemClickListener(MemberAdapter memberadapter, Member member1) {
		adapter = memberadapter;
		member = member1;
	}

	public void onClick(View view) {
		// ADD opens AddMemberActivity with the album and a "from" value of 2.
		if (member.getId() == MemberAdapter.PLACEHOLDER_ADD_ID) {
			EventLogger.logEventId(0x5cc70);
			Intent intent = new Intent(adapter.context, AddMemberActivity.class);
			intent.putExtra(AddMemberActivity.EXTRA_ALBUM_KEY, adapter.album);
			intent.putExtra("from", 2);
			adapter.context.startActivity(intent);
		} else if (member.getId() == MemberAdapter.PLACEHOLDER_SHARE_ID) {
			// Entering delete mode assumes the list ends with ADD then SHARE, which holds for
			// owners with more than one member. For example, [A, B, ADD, SHARE] becomes [A, B,
			// DELETE].
			adapter.members.remove(adapter.members.size() - 1);
			adapter.members.remove(adapter.members.size() - 1);
			Member placeholder = new Member();
			placeholder.setId(MemberAdapter.PLACEHOLDER_DELETE_ID);
			adapter.members.add(placeholder);
			adapter.deleteMode = true;
			adapter.notifyDataSetChanged();
		} else if (member.getId() == MemberAdapter.PLACEHOLDER_DELETE_ID) {
			// Leaving delete mode drops the trailing DELETE and adds the placeholders again from
			// the remaining size, which restores [A, B, ADD, SHARE].
			adapter.members.remove(adapter.members.size() - 1);
			adapter.addPlaceholders(adapter.members);
			adapter.deleteMode = false;
			adapter.notifyDataSetChanged();
		}
	}
}
