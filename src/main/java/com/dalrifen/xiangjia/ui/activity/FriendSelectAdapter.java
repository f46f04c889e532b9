/*
 * RecyclerView adapter that shows friends from a FriendAdapter and tracks which ones are picked.
 * Item ids come from that source. The selection map is keyed by those ids, so a selection stays
 * with the friend rather than with the row position. ItemClickListener toggles selections, and
 * AdapterDataObserver rebinds the rows when the source changes.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Friend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class FriendSelectAdapter extends RecyclerView.Adapter {

    final AlbumManageFragment owner;
    private FriendAdapter dataSource;
    /**
     * Maps an item id, boxed as Long, to the selected Friend. A key is present only while that
     * friend is selected.
     */
    private HashMap selectedItems = new HashMap();


    public FriendSelectAdapter(AlbumManageFragment owner, FriendAdapter dataSource) {
        this.owner = owner;
        this.dataSource = dataSource;
        dataSource.registerDataSetObserver(new AdapterDataObserver(this));
    }

    /**
     * Adds the friend at this position if its id is not selected yet, and removes it otherwise. It
     * then rebinds that one row so the new state is drawn.
     */
    public void toggleSelection(int position) {
        long id = this.getItemId(position);
        if (this.selectedItems.get(Long.valueOf(id)) == null) {
            this.selectedItems.put(Long.valueOf(id), this.dataSource.getFriend(position));
        } else {
            this.selectedItems.remove(Long.valueOf(id));
        }
        this.notifyItemChanged(position);
    }

    public boolean isSelected(int position) {
        long id = getItemId(position);
        if (this.selectedItems.get(Long.valueOf(id)) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns a new list of the selected friends in HashMap iteration order, which is not the
     * display order.
     */
    public ArrayList getSelectedFriends() {
        ArrayList ret = new ArrayList();
        for (Friend friend : (Collection<Friend>) this.selectedItems.values()) {
            ret.add(friend);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return this.dataSource.getItemId(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.owner.getActivity());
        View contentView = inflater.inflate(R.layout.browser_item_layout, parent, false);
        FriendViewHolder holder = new FriendViewHolder(this, contentView);
        contentView.setOnClickListener(new ItemClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FriendViewHolder holder = (FriendViewHolder) viewHolder;
        Friend friend = this.dataSource.getFriend(position);
        holder.nameView.setText(friend.getNickName());
        // An empty or null URL gets the default avatar directly. With a URL, Picasso shows the
        // same image as a placeholder until loading ends.
        if (!TextUtils.isEmpty(friend.getAvatarUrl())) {
            Picasso.with(this.owner.getActivity()).load(friend.getAvatarUrl()).placeholder(R.drawable.default_avatar).into(holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.drawable.default_avatar);
        }

        // The row's selected state comes from the id-keyed map, so a reused view does not keep an
        // earlier row's state.
        holder.itemView.setSelected(this.isSelected(position));
    }

    @Override
    public int getItemCount() {
        return this.owner.friendAdapter.getCount();
    }
}
