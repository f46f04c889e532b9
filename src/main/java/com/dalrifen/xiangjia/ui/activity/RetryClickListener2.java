package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {

  final AlbumManageFragment owner;

  RetryClickListener2(AlbumManageFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    // Retry runs the share action again, like RetryClickListener.
    owner.shareAlbum();
  }
}
