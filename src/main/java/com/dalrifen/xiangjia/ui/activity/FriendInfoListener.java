package com.dalrifen.xiangjia.ui.activity;

import com.dalrifen.xiangjia.util.Logger;

import java.util.List;

/**
 * On any change it clears friendsLoaded and restarts loader 4. The list and flag arguments are
 * ignored.
 */
class FriendInfoListener implements FriendChangeListener {
    final AlbumListFragment fragment;

    FriendInfoListener(AlbumListFragment albumListFragment) {
        this.fragment = albumListFragment;
    }

    @Override
    public void onFriendsChanged(List list, int iFlag) {
        Logger.info("FriendInfo", "onFriendInfoModified");
        this.fragment.friendsLoaded = false;
        // The restart is skipped when the screen was destroyed between the post and its run.
        this.fragment.handler.post(() -> { if (this.fragment.isAdded()) this.fragment.getLoaderManager().restartLoader(4, null, this.fragment.friendLoaderCallbacks); });
    }
}
