/*
 * List adapter over a friend list that it holds by reference; a null list reads as empty.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrifen.xiangjia.model.Friend;

import java.util.List;

class FriendAdapter extends BaseAdapter {
    /**
     * Raw list whose elements are cast to Friend on access. setFriends assigns it without copying
     * and without notifying the adapter.
     */
    List friends;
    final AlbumManageFragment owner;

    public Object getItem(int i) {
        return getFriend(i);
    }

    public FriendAdapter(AlbumManageFragment albummanagefragment, Context context) {
        super();
        this.owner = albummanagefragment;
    }

    public void setFriends(List list) {
        friends = list;
    }

    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    public long getItemId(int i) {
        // Each id comes from the friend itself; an index outside the list makes List.get throw.
        return friends == null ? 0L : ((Friend) friends.get(i)).getId();
    }

    public Friend getFriend(int i) {
        return friends == null ? null : (Friend) friends.get(i);
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        return null;
    }
}
