/*
 * Removes one member when its remove button is tapped: the member is captured when the row is
 * bound, then the tap is logged and the fragment's removeMember is called with it.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.model.Member;

class MemberRemoveClickListener
implements android.view.View.OnClickListener
{
    final MemberListAdapter adapter;
    private final Member member;

    MemberRemoveClickListener(MemberListAdapter adapter, Member member) {
        this.adapter = adapter;
        this.member = member;
    }

    public void onClick(View view) {
        EventLogger.logEventId(380018);
        adapter.outer.removeMember(member);
    }
}
