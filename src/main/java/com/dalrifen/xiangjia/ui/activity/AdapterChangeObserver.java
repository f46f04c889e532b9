/*
 * Forwards each change of the member data adapter to the RecyclerView adapter, so the member list
 * redraws when the data changes.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.database.DataSetObserver;

class AdapterChangeObserver extends DataSetObserver {
    final MemberListAdapter adapter;

    AdapterChangeObserver(MemberListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

	@Override
	public void onChanged()
	{
		super.onChanged();
		// Every change triggers a full refresh of all rows.
		adapter.notifyDataSetChanged();
	}
}
