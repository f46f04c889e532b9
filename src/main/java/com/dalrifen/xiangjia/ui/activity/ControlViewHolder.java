/*
 * Holds the views of the control row at position 0 of the member list, looking each one up once in
 * the constructor so binding can reuse them. On each bind the adapter shows or hides the finish,
 * cancel and privilege views depending on whether the current user created the album, and it
 * attaches fresh listeners to every clickable view.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.dalrifen.xiangjia.R;

public class ControlViewHolder extends RecyclerView.ViewHolder
{
    final MemberListAdapter adapter;
    public View editFinishView;
    public View editCancelView;
    public View privilegeLayout;
    public SwitchCompat privilegeSwitch;
    public View statsView;
    public View shareView;
    public View managerView;

    public ControlViewHolder(MemberListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        editFinishView = itemView.findViewById(R.id.editFinishTextViewId);
        editCancelView = itemView.findViewById(R.id.editCancelTextViewId);
        privilegeLayout = itemView.findViewById(R.id.privilegeLinearLayoutId);
        privilegeSwitch = (SwitchCompat)itemView.findViewById(R.id.switchControl);
        statsView = itemView.findViewById(R.id.linearLayoutStats);
        shareView = itemView.findViewById(R.id.linearLayoutShare);
        managerView = itemView.findViewById(R.id.linearLayoutManager);
    }
}
