/*
 * Lays out the album member list as one RecyclerView with a control row at position 0, a count row
 * at position 1, one row per member, then an add cell and, for owners only, an edit cell. Member
 * data comes from a separate adapter, whose changes reach this one through the observer registered
 * in the constructor. Each bind reads the fragment's edit mode, owner flag and album, and attaches
 * new listeners that call back into the fragment.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Member;

class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	final AlbumDetailFragment outer;
	private MemberDataAdapter memberAdapter;
	
	public MemberListAdapter(AlbumDetailFragment fragment, MemberDataAdapter ad)
	{
		outer = fragment;
		memberAdapter = ad;
		// After this, every notifyDataSetChanged on the member adapter rebinds this whole list.
		ad.registerDataSetObserver(new AdapterChangeObserver(this));
	}
	
    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        // View types match getItemViewType: 0 is count, 1 is member and 2 is control; any other
        // value returns a null holder.
        switch (viewType)
		{
			case 0:
				holder = createCountHolder(parent);
				break;
			case 1:
				holder = createMemberHolder(parent);
				break;
			case 2:
				holder = createControlHolder(parent);
		}
		return holder;
    }

	private RecyclerView.ViewHolder createCountHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_memberlist_count, parent, false);
        return new CountViewHolder(this, view);
	}
	
	private RecyclerView.ViewHolder createMemberHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_memberlist_member, parent, false);
	    return new MemberViewHolder(this, view);
	}

	private RecyclerView.ViewHolder createControlHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_memberlist_control, parent, false);
	    return new ControlViewHolder(this, view);
	}

	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int type = getItemViewType(position);
		switch (type)
		{
			case 0:
	            bindCountHolder((CountViewHolder) holder, position);
				break;
			case 1:
	            bindMemberHolder((MemberViewHolder) holder, position);
				break;
			case 2:
	            bindControlHolder((ControlViewHolder) holder, position);
				break;
		}
    }
	
	private void bindCountHolder(CountViewHolder holder, int pos)
	{
		holder.countText.setText(String.format(outer.memberCountFormat, new Object[] { memberAdapter.getCount() }));
	}

	private void bindControlHolder(ControlViewHolder holder, int pos)
	{
		// Only the album creator gets the finish button and the privilege switch, while others get
		// the cancel button; visibility 0 is visible and 8 is gone.
		if (AlbumDetailFragment.currentUser.getId().equals(outer.album.getCreator()))
		{
			holder.editFinishView.setVisibility(0);
			holder.editCancelView.setVisibility(8);
			holder.privilegeLayout.setVisibility(0);
		} else
		{
			holder.editFinishView.setVisibility(8);
			holder.editCancelView.setVisibility(0);
			holder.privilegeLayout.setVisibility(8);
		}
		holder.editFinishView.setOnClickListener(new FinishEditClickListener(this));
		holder.editCancelView.setOnClickListener(new CancelEditClickListener(this));
		// The switch shows the inverse of the album's delete-privilege flag. It is set before the
		// new listener is attached, so on a recycled holder the listener from an earlier bind
		// still receives this change.
		holder.privilegeSwitch.setChecked(!outer.album.isHasPrivilegeDeletePhoto());
		holder.privilegeSwitch.setOnCheckedChangeListener(new PrivilegeCheckListener(this));
		holder.shareView.setOnClickListener(new ShareAlbumClickListener(this));
		holder.statsView.setOnClickListener(new EditTitleClickListener(this));
		holder.managerView.setOnClickListener(new PhotoManageClickListener(this));
	}
	
	private void bindMemberHolder(MemberViewHolder holder, int pos)
	{
        // Members start after the control and count rows, so position 2 is member 0.
        int memberPos = pos - 2;
        
        if (memberPos < memberAdapter.getCount()) {
	        // A recycled add or edit cell may have been made invisible, so the row is shown again.
	        holder.itemView.setVisibility(0);
	        Member member = this.memberAdapter.getMember(memberPos);
	        // The remove button appears only in edit mode and never on the current user's own
	        // entry.
	        if (outer.isEditMode && !member.getRemoteId().equals(AlbumDetailFragment.currentUser.getId()))
	            holder.removeButton.setVisibility(View.VISIBLE);
	        else
	            holder.removeButton.setVisibility(View.GONE);
	        holder.nickName.setText(member.getNickName());
	
	        String avatarUrl = member.getAvatarUrl();
	        if (!TextUtils.isEmpty(avatarUrl))
	            com.squareup.picasso.Picasso.with(outer.getActivity()).load(avatarUrl).fit().centerCrop().placeholder(R.drawable.member_photo_empty).into(holder.avatar);
	        else
	            holder.avatar.setImageResource(R.drawable.member_photo_empty);
	        // The same holder may have served as an add or edit cell, so that cell's tint and
	        // avatar click listener are cleared.
	        holder.avatar.clearColorFilter();
	        holder.avatar.setOnClickListener(null);
	        holder.removeButton.setOnClickListener(new MemberRemoveClickListener(this, member));
		} else {
	        // In edit mode the add and edit cells are invisible but still take their space.
	        if(outer.isEditMode)
	        {
	            holder.itemView.setVisibility(View.INVISIBLE);
	        } else
	        {
	            holder.itemView.setVisibility(View.VISIBLE);
	        }
	        holder.removeButton.setVisibility(View.GONE);
	        // 0 is the add cell and 1 the edit cell; with 3 members, position 5 gives 0 and
	        // position 6 gives 1.
	        int notMemberPos = pos - memberAdapter.getCount() - 2;
	        if (notMemberPos == 0)
	        {
	            holder.avatar.setColorFilter(Color.parseColor("#676767"), android.graphics.PorterDuff.Mode.SRC_ATOP);
	            holder.nickName.setText(null);
	            holder.avatar.setImageResource(R.drawable.member_add_photo_selector);
	            holder.avatar.setOnClickListener(new AddMemberClickListener(this));
	        } else
	        if (notMemberPos == 1)
	        {
	            // The edit cell is visible only for owners who are outside edit mode and have more
	            // than one member.
	            if(outer.isOwner && !outer.isEditMode && memberAdapter.getCount() > 1)
	                holder.itemView.setVisibility(View.VISIBLE);
	            else
	                holder.itemView.setVisibility(View.INVISIBLE);
	            holder.nickName.setText(null);
	            holder.avatar.setColorFilter(Color.parseColor("#676767"), android.graphics.PorterDuff.Mode.SRC_ATOP);
	            holder.avatar.setImageResource(R.drawable.member_edit_selector);
	            holder.avatar.setOnClickListener(new EditOnClickListener(this));
	        }
		}
	}
	
    @Override
	public int getItemCount()
    {
		// Owners get the add and edit cells after the members, others only the add cell; with 3
		// members that is 7 rows for an owner and 6 for anyone else.
		int extra = outer.isOwner ? 0 : 1;
        return memberAdapter.getCount() + 4 - extra;
    }
	
    @Override
	public int getItemViewType(int position)
    {
		// Every position from 2 on uses the member row type, including the add and edit cells.
		int ret = 1;
		if (position == 0) {
			ret = 2;
		} else if (position == 1) {
			ret = 0;
		}
		return ret;
    }
}
