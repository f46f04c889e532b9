/*
 * Click handler that switches AlbumManageFragment to its list view and then calls loadMembers.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

  final AlbumManageFragment owner;

  RefreshClickListener(AlbumManageFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.showList();
    owner.loadMembers();
  }
}
