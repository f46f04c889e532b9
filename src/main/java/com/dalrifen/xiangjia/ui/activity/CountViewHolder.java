/*
 * Holds the text view of the member-count row at position 1, which the adapter fills from a format
 * string and the number of members.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;

public class CountViewHolder extends RecyclerView.ViewHolder
{
    final MemberListAdapter adapter;
    public TextView countText;

    public CountViewHolder(MemberListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        countText = (TextView) itemView.findViewById(R.id.cntMember);
    }
}
