/*
 * Shows an album's members as avatar items followed by control items. The control items are Member
 * objects with placeholder ids appended after the real members, and MemberItemClickListener uses
 * them to add members or to enter and leave delete mode. A removal goes through a confirm dialog,
 * a progress dialog, AlbumService.removeMembers and MemberSaveCallback, which calls removeMember
 * to rebuild the list.
 */
package com.dalrifen.xiangjia.ui.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.service.SaveReceiver;
import com.dalrifen.xiangjia.ui.activity.AlbumSettingActivityNew;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示相册成员列表的适配器
 */
public class MemberAdapter extends BaseAdapter {
    /**
     * Ids that mark control items. ADD opens AddMemberActivity, SHARE switches to delete mode and
     * DELETE leaves it.
     */
    public static long PLACEHOLDER_ADD_ID = -100L;
    public static long PLACEHOLDER_SHARE_ID = -101L;
    public static long PLACEHOLDER_DELETE_ID = -102L;

    /**
     * Decides which placeholders are added: owners get SHARE as well, but only when they have more
     * than one real member.
     */
    private boolean isAlbumOwner;

    /**
     * Main-looper handler passed to each SaveReceiver that saveMember creates.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 当前用户
     */
    User currentUser;

    /**
     * 上下文
     */
    Context context;

    /**
     * 相册
     */
    Album album;

    /**
     * 成员列表
     */
    List members;

    /**
     * 是否删除模式
     */
    boolean deleteMode;

    /**
     * Kept so that RemoveCancelListener can cancel the dialog; it is null when no dialog is held.
     */
    private Dialog deleteDialog;

    private Dialog progressDialog;


    /**
     * 构造函数
     */
    public MemberAdapter(Context context, List members, User user, Album album, boolean isAlbumOwner) {
        // A null list becomes an empty one, while a given list is used as it is and is later
        // changed in place. No placeholders exist until the first setMembers call.
        if (members == null) {
            this.members = new ArrayList();
        } else {
            this.members = members;
        }
        this.currentUser = user;
        this.context = context;
        this.album = album;
        this.isAlbumOwner = isAlbumOwner;
    }

    /**
     * 设置成员列表
     */
    public void setMembers(List list) {
        // Rebuilds the list in place: the real members come first, then the placeholders worked
        // out from the given list's size.
        members.clear();
        members.addAll(list);

        addPlaceholders(list);

        deleteMode = false;

        notifyDataSetChanged();
    }

    /**
     * 添加占位符
     */
    void addPlaceholders(List list) {
        // The size is read before anything is added, so members itself can be passed in. For
        // example, an owner with [A, B] gets [A, B, ADD, SHARE], with [A] gets [A, ADD], and with
        // an empty list gets nothing. A non-owner always gets one ADD.
        if (isAlbumOwner) {
            if (list.size() == 1) {
                Member placeholder = new Member();
                placeholder.setId(PLACEHOLDER_ADD_ID);
                members.add(placeholder);
            } else if (list.size() > 1) {
                Member placeholder = new Member();
                placeholder.setId(PLACEHOLDER_ADD_ID);
                members.add(placeholder);
                Member sharePlaceholder = new Member();
                sharePlaceholder.setId(PLACEHOLDER_SHARE_ID);
                members.add(sharePlaceholder);
            }
        } else {
            Member placeholder = new Member();
            placeholder.setId(PLACEHOLDER_ADD_ID);
            members.add(placeholder);
        }
    }

    public int getCount() {
        return members.size();
    }

    public Object getItem(int i) {
        return members.get(i);
    }

    public long getItemId(int i) {
        // Ids are positions, so they shift whenever items are removed or placeholders are swapped.
        return i;
    }

    /**
     * 绑定相册成员数据到视图
     */
    public View getView(final int i, View view, ViewGroup viewgroup) {
        final MemberViewHolder holder;
        final Member member = (Member) getItem(i);
        // A new row inflates its layout and caches its views through setTag. A recycled row resets
        // its avatar to the default image so the previous member's picture does not linger.
        if (view == null) {
            holder = new MemberViewHolder(MemberAdapter.this);
            view = LayoutInflater.from(viewgroup.getContext()).inflate(0x7f030053, viewgroup,
                    false);
            holder.avatarView = (ImageView) view.findViewById(0x7f0600cf);
            holder.nameView = (TextView) view.findViewById(0x7f0600d0);
            holder.deleteButton = (ImageButton) view.findViewById(0x7f0600f0);

            view.setTag(holder);
        } else {
            holder = (MemberViewHolder) view.getTag();
            ((ImageView) holder.avatarView).setImageResource(0x7f02011e);
        }

        if (member.getId() == PLACEHOLDER_ADD_ID) {
            Picasso.with(viewgroup.getContext()).load(0x7f0200fc).into(holder.avatarView);
        } else if (member.getId() == PLACEHOLDER_SHARE_ID) {
            Picasso.with(viewgroup.getContext()).load(0x7f0200fe).into(holder.avatarView);
        } else if (member.getId() == PLACEHOLDER_DELETE_ID) {
            Picasso.with(viewgroup.getContext()).load(0x7f0200fd).into(holder.avatarView);
        } else if (!TextUtils.isEmpty(member.getAvatarUrl())) {
            Picasso.with(viewgroup.getContext()).load(member.getAvatarUrl()).placeholder(0x7f02011e).error(0x7f02011e)
                    .into(holder.avatarView);
        } else {
            // With no URL, any pending Picasso request on this recycled view is cancelled first;
            // otherwise it could finish later and overwrite the default image.
            Picasso.with(viewgroup.getContext()).cancelRequest((ImageView) holder.avatarView);
            ((ImageView) holder.avatarView).setImageResource(0x7f02011e);
        }

        // An empty nickname makes the name INVISIBLE, which keeps its space in the row.
        if (!TextUtils.isEmpty(member.getNickName())) {
            ((TextView) holder.nameView).setVisibility(0);
            ((TextView) holder.nameView).setText(member.getNickName());
        } else {
            ((TextView) holder.nameView).setVisibility(4);
        }

        // The delete button shows only for real members whose remote id is non-empty and differs
        // from the current user's id, so users cannot remove themselves. The isEmpty check runs
        // before equals is called.
        if (deleteMode && member.getId() != PLACEHOLDER_ADD_ID
                && member.getId() != PLACEHOLDER_SHARE_ID
                && member.getId() != PLACEHOLDER_DELETE_ID
                && !TextUtils.isEmpty(member.getRemoteId())
                && !member.getRemoteId().equals(currentUser.getId())) {
            holder.deleteButton.setVisibility(0);

            ((ImageView) holder.avatarView).clearColorFilter();
            ((ImageView) holder.avatarView).setOnClickListener(null);

            holder.deleteButton.setOnClickListener(new MemberAvatarClickListener(this, member));

        } else {
            holder.deleteButton.setVisibility(8);
        }

        // Every avatar gets a MemberItemClickListener, which reacts only to placeholder ids, so
        // taps on real members do nothing.
        holder.avatarView.setOnClickListener(new MemberItemClickListener(this, member));

        return view;
    }


    /**
     * 删除一个成员
     */
    void removeMember(Member member) {
        // When called from delete mode, the list ends with DELETE, and the size check drops it
        // before the placeholders are added again. For example, [A, B, C, DELETE] minus B becomes
        // [A, C, DELETE], then [A, C], then [A, C, ADD, SHARE] for an owner.
        members.remove(member);
        if (members.size() > 1) {
            members.remove(members.size() - 1);
        }
        addPlaceholders(members);

        deleteMode = false;

        notifyDataSetChanged();
    }

    /**
     * 保存被删除的成员
     */
    void saveMember(final Member member) {
        // The callback later passes this same one-member list to
        // AlbumActions.notifyMembersChanged.
        ArrayList<Member> list = new ArrayList<>();
        list.add(member);
        SaveReceiver receiver = new SaveReceiver(mainHandler);
        receiver.setListener(new MemberSaveCallback(this, list, member));
        AlbumService.removeMembers(context, currentUser, receiver, album, list);
    }

    /**
     * 显示成员删除提示框
     *
     * @param member 删除的成员
     */
    final void showRemoveDialog(final Member member) {
        // The message includes the member's nickname. Confirming starts the removal, and
        // cancelling only closes the dialog.
        DialogBuilder builder = new DialogBuilder(context, AlbumSettingActivityNew.class);
        builder.setMessage(context.getString(0x7f0b010e, member.getNickName()))
                .setPositiveButton(0x7f0b00e5, new RemoveConfirmListener(this, member))
                .setNegativeButton(0x7f0b00e6, new RemoveCancelListener(this));
        deleteDialog = builder.createDialog(2);
        deleteDialog.show();
    }

    /**
     * 关闭删除提示框
     */
    final void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
    }

    /**
     * 显示删除进度条
     */
    final void showProgressDialog() {
        dismissProgressDialog();
        DialogBuilder builder = new DialogBuilder(MemberAdapter.this.context, AlbumSettingActivityNew.class);
        progressDialog = builder.createDialog(3);
        // The dialog can be cancelled with back but not by touching outside it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(MemberAdapter.this.context.getString(0x7f0b006b));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * 关闭删除进度条
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

}
