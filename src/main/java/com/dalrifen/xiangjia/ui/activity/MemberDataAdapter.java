/*
 * Holds the member list for the detail fragment and answers count, item and id queries, treating a
 * null list as empty: count 0, item null, id 0.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrifen.xiangjia.model.Member;

import java.util.List;

class MemberDataAdapter extends BaseAdapter
{
    @Override
	public Object getItem(int position) {
		return getMember(position);
	}
	
	final AlbumDetailFragment outer;
	List members;

	MemberDataAdapter(AlbumDetailFragment fragment)
	{
		outer = fragment;
	}
	
	/**
	 * Replaces the list reference without notifying observers, so callers must call
	 * notifyDataSetChanged for the member list to redraw.
	 */
	public void setMembers(List mem)
	{
		members = mem;
	}

	@Override
	public int getCount()
	{
		return members == null ? 0 : members.size();
	}
	
	public Member getMember(int i)
	{
		return (Member)(members == null ? null : members.get(i));
	}
	
	public long getItemId(int i)
	{
		return members == null ? 0L : ((Member)members.get(i)).getId();
	}
	
	public View getView(int i, View view, ViewGroup viewgroup)
	{
        return null;
	}
}
