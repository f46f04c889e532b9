/*
 * Handles the result of removing a member from the album shown by the detail fragment. On result 0
 * it logs the event and calls the members-changed notification with 3 and the list it was created
 * with. On any other result it shows a failure toast naming the member.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.util.ArrayList;

class InviteResultCallback
    implements ResultListener {
    final AlbumDetailFragment outer;
    private final ArrayList list;
    private final Member member;

    InviteResultCallback(AlbumDetailFragment albumdetailfragment, ArrayList arraylist, Member target) {
        outer = albumdetailfragment;
        list = arraylist;
        member = target;
    }

    public void onResult(int i, Bundle bundle) {
        // A result can arrive after the fragment has left its activity, in which case it is only
        // logged and dropped.
        if(outer.getActivity() == null) {
            Logger.warn(AlbumDetailFragment.TAG, "onReceiveResult getActivity() == null");
        } else {
            switch (i) {
                case 0:
                    EventLogger.logEventId(380019);
                    AlbumActions.notifyMembersChanged(outer.album, 3, list);
                    break;
                default:
                    String message = String.format(outer.removeMemberFailFormat, new Object[] { member.getNickName() });
                    ToastUtil.getInstance().show(message);
                    break;
            }
        }
    }
}
