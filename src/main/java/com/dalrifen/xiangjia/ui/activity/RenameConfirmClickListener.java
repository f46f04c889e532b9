/*
 * Confirms a rename in AlbumSettingActivityNew. A changed title is set on the album and sent
 * through AlbumService.rename, and the result reaches renameCallback through renameReceiver. An
 * unchanged title only shows a toast.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.util.ToastUtil;

class RenameConfirmClickListener implements DialogInterface.OnClickListener
{
final AlbumSettingActivityNew activity;

RenameConfirmClickListener(AlbumSettingActivityNew paramAlbumSettingActivityNew)
{
  this.activity = paramAlbumSettingActivityNew;
}

public void onClick(DialogInterface paramDialogInterface, int paramInt)
{
  String newTitle = this.activity.renameDialog.getInputText();
  if (!this.activity.album.getTitle().equals(newTitle))
  {
    this.activity.showProgressDialog();
    // The title is set before the request, so the album already holds the new name when the
    // callback runs.
    this.activity.album.setTitle(newTitle);
    this.activity.renameReceiver.setListener(this.activity.renameCallback);
    AlbumService.rename(this.activity, this.activity.currentUser, this.activity.renameReceiver, this.activity.album);
  }
  else
  {
    ToastUtil.getInstance().show(2131427436);
  }
}
}
