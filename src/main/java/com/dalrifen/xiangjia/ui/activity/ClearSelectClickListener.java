package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class ClearSelectClickListener implements View.OnClickListener {

  final AlbumManageFragment owner;

  ClearSelectClickListener(AlbumManageFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    // Retry runs the share action again, like InviteFamilyClickListener.
    owner.shareAlbum();
  }
}
