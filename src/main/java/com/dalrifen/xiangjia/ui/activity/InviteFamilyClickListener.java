/*
 * Calls shareAlbum on the owning AlbumManageFragment for any click.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class InviteFamilyClickListener implements View.OnClickListener {

  final AlbumManageFragment owner;

  InviteFamilyClickListener(AlbumManageFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    // Runs the share action.
    owner.shareAlbum();
  }
}
