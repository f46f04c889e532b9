/*
 * Connects AlbumDetailFragment to an AlbumMemberLoader for its album and current user, and pushes
 * each finished member list into the fragment's member adapter.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.loader.AlbumMemberLoader;

import java.util.List;

class MembersLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks
{
  final AlbumDetailFragment fragment;

  MembersLoaderCallbacks(AlbumDetailFragment paramAlbumDetailFragment) {
    this.fragment = paramAlbumDetailFragment;
  }

  @Override
  public void onLoadFinished(android.support.v4.content.Loader paramm, Object data) {
    onMembersLoaded(paramm, (List) data);
  }

  @Override
  public android.support.v4.content.Loader onCreateLoader(int paramInt, Bundle paramBundle) {
    // This reads the static currentUser and the album set in onAttach, so the loader must be
    // created after the fragment is attached.
    return new AlbumMemberLoader(this.fragment.getActivity(), AlbumDetailFragment.currentUser, this.fragment.album);
  }

  @Override
  public void onLoaderReset(android.support.v4.content.Loader paramm)
  {
  }

  public void onMembersLoaded(android.support.v4.content.Loader laoder, List data)
  {
    this.fragment.memberAdapter.setMembers(data);
    this.fragment.memberAdapter.notifyDataSetChanged();
    // A null list counts as zero members, and with zero or one member the fragment leaves action
    // mode.
    int i = data == null ? 0 : data.size();
    if (i <= 1)
      this.fragment.setActionMode(false);
  }
}
