/*
 * Handles the positive button of the state-2 album dialog. It routes the save result to
 * syncCallback and asks AlbumService to remove the album. It then reports the album as change type
 * 3, which is the type AlbumChangeListener treats as a removal from the cached list.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.service.AlbumService;

class ShareDialogListener implements DialogInterface.OnClickListener {
    final AlbumItemClickListener parent;
    private final Album album;

    ShareDialogListener(AlbumItemClickListener albumItemClickListener, Album album) {
        this.parent = albumItemClickListener;
        this.album = album;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.parent.adapter.fragment.syncSaveReceiver.setListener(this.parent.adapter.fragment.syncCallback);
        AlbumService.removeAlbum(this.parent.adapter.fragment.getActivity(), AlbumListFragment.currentUser, this.parent.adapter.fragment.syncSaveReceiver, this.album);
        AlbumActions.notifyChanged(this.album, 3);
    }
}
