/*
 * Forwards each change notice from the observed data set to a FriendSelectAdapter, so its rows are
 * rebound.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

    final FriendSelectAdapter owner;

    AdapterDataObserver(FriendSelectAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        this.owner.notifyDataSetChanged();
    }
}
