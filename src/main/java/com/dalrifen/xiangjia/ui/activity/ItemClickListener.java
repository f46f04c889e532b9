/*
 * Row click handler. It toggles the clicked friend's selection, then has the hosting
 * AddMemberActivity rebuild its options menu. The activity's action is shown only while at least
 * one friend is selected.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final FriendSelectAdapter owner;
    private final FriendViewHolder holder;

    ItemClickListener(FriendSelectAdapter owner, FriendViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.owner.toggleSelection(holder.getPosition());
        AddMemberActivity activity = (AddMemberActivity) this.owner.owner.getActivity();
        activity.invalidateOptionsMenu();
        activity.setActionVisible(this.owner.getSelectedFriends().size() > 0);
    }
}
