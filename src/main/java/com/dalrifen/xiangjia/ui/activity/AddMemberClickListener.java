/*
 * Opens the add-member screen for the album shown by the adapter's fragment, logging the tap
 * first.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class AddMemberClickListener implements View.OnClickListener
{
    final MemberListAdapter adapter;

    AddMemberClickListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

	public void onClick(View view)
	{
		EventLogger.logEventId(380016);
		Intent intent = new Intent(adapter.outer.getActivity(), AddMemberActivity.class);
		intent.putExtra(AddMemberActivity.EXTRA_ALBUM_KEY, adapter.outer.album);
		// Marks the launch origin with the fixed value 2 under the "from" key.
		intent.putExtra("from", 2);
		adapter.outer.startActivity(intent);
	}
}
