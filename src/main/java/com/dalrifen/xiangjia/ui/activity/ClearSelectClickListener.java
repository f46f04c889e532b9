/*
 * Calls shareAlbum on the owning AlbumManageFragment for any click, whatever view was clicked.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class ClearSelectClickListener implements View.OnClickListener {

  final AlbumManageFragment owner;

  ClearSelectClickListener(AlbumManageFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    // Runs the share action, like InviteFamilyClickListener.
    owner.shareAlbum();
  }
}
