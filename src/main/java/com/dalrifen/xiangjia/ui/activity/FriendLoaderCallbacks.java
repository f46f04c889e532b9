/*
 * Loader callbacks for AlbumManageFragment. They create a FriendListLoader for the fragment's
 * currentUser and album, and push the loaded friends into the fragment's friendAdapter. They then
 * choose whether the list is shown or everything is hidden. A loader reset clears the adapter's
 * list.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalrifen.xiangjia.loader.FriendListLoader;

import java.util.List;

class FriendLoaderCallbacks implements LoaderManager.LoaderCallbacks {

  final AlbumManageFragment owner;

  FriendLoaderCallbacks(AlbumManageFragment owner) {
    this.owner = owner;
  }
      @Override
      public Loader onCreateLoader(int loaderId, Bundle args) {
          return new FriendListLoader(owner.getActivity(), owner.currentUser, owner.album);
      }

      public void applyFriends(Loader loader, List data) {
          owner.friendAdapter.setFriends(data);
          owner.friendAdapter.notifyDataSetChanged();
          // An empty result shows the list while the fragment's isLoading flag is set, and hides
          // everything otherwise. Any non-empty result shows the list.
          if (data.size() == 0 && this.owner.isLoading) {
              owner.showList();
          } else if (data.size() == 0) {
              owner.hideAll();
          } else {
              this.owner.showList();
          }
      }

      @Override
      public void onLoadFinished(Loader loader, Object o) {
          applyFriends(loader, (List) o);
      }

      @Override
      public void onLoaderReset(Loader loader) {
          owner.friendAdapter.setFriends(null);
          owner.friendAdapter.notifyDataSetChanged();
      }
  }
