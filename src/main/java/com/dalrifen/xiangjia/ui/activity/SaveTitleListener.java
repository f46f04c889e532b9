/*
 * Saves the title typed in the edit dialog when it differs from the album's current title; when it
 * is the same, a toast is shown instead.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.util.ToastUtil;

class SaveTitleListener implements DialogInterface.OnClickListener {
    final AlbumDetailFragment outer;

    SaveTitleListener(AlbumDetailFragment albumdetailfragment) {
        outer = albumdetailfragment;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        String title = outer.editDialog.getInputText();
        if(!outer.album.getTitle().equals(title))
        {
            outer.showProgressDialog();
            // The local album takes the new title before the request. The receiver's listener is
            // set before the update starts so that the result reaches the rename callback.
            outer.album.setTitle(title);
            outer.renameReceiver.setListener(outer.renameCallback);
            AlbumService.updateAlbum(outer.getActivity(), AlbumDetailFragment.currentUser, outer.renameReceiver, outer.album);
        } else
        {
            ToastUtil.getInstance().show(com.dalrifen.xiangjia.R.string.album_settings_title_empty);
        }
    }
}
