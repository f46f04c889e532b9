package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

import com.dalrifen.xiangjia.service.AlbumService;

class SyncAlbumClickListener implements DialogInterface.OnClickListener {
    final AlbumDetailFragment outer;

    SyncAlbumClickListener(AlbumDetailFragment albumdetailfragment) {
        outer = albumdetailfragment;
    }

    /**
     * The fragment must still be attached when this runs, or getActivity() returns null.
     */
    public void onClick(DialogInterface dialoginterface, int which) {
        outer.showProgressDialog();
        // The listener is set before the delete starts, so the result is routed to it.
        outer.deleteReceiver.setListener(outer.deleteCallback);
        AlbumService.deleteAlbum(outer.getActivity().getApplicationContext(), AlbumDetailFragment.currentUser, outer.deleteReceiver, outer.album);
    }
}
