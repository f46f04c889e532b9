/*
 * Handles a tap on an album row by mapping the holder's layout position back to an album and
 * acting on its state. State 1 is reset to 0 and saved through AlbumService, and the album then
 * opens. State 2 shows a confirmation dialog whose positive button hands off to
 * ShareDialogListener. Any other state opens the album directly. Opening clears the album's
 * new-photo marker, starts ShareAlbumActivity with the album and stops every row slideshow.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.service.AlbumService;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.ui.widget.DialogBuilder;
import com.dalrifen.xiangjia.util.AppPrefs;

class AlbumItemClickListener implements View.OnClickListener {
    final AlbumListAdapter adapter;
    private final AlbumHolder holder;

    AlbumItemClickListener(AlbumListAdapter albumListAdapter, AlbumHolder albumHolder) {
        this.adapter = albumListAdapter;
        this.holder = albumHolder;
    }

    @Override
    public void onClick(View view) {
        EventLogger.logEventId(380003);
        // Subtracting 2 skips the header and upload rows at positions 0 and 1, so a tap on
        // position 2 reads albums[0].
        Album album = (Album) this.adapter.fragment.albums.get(this.holder
                .getLayoutPosition()
                - 2);
        if (album.getState() == 1) {
            album.setState(0);
            // The receiver's listener is set before the update call so that the save result
            // reaches syncCallback.
            this.adapter.fragment.syncSaveReceiver.setListener(this.adapter.fragment.syncCallback);
            AlbumService.updateAlbumState(adapter.fragment.getActivity(), AlbumListFragment.currentUser, this.adapter.fragment.syncSaveReceiver, album);
        } else if (album.getState() == 2) {
            // The dialog message depends on whether the current user created the album.
            boolean isMyAlbum = AlbumListFragment.currentUser.getId().equals(album.getCreator());
            DialogBuilder dialogBuilder = new DialogBuilder(this.adapter.fragment.getActivity(), AlbumListActivity.class);
            dialogBuilder.setTitle(2131427389).setMessage(
                    isMyAlbum ? 2131427395 : 2131427396).setPositiveButton(
                    2131427490, new ShareDialogListener(this, album));
            dialogBuilder.createDialog(1).show();
            // Returning here means a state-2 album is not opened; only the dialog's button acts
            // further.
            return;
        }
        // The marker lives both in the in-memory map and in AppPrefs under the remote id, so both
        // are cleared.
        if (AlbumSyncService.albumNewPhotoIds.containsKey(album.getRemoteId())) {
            AlbumSyncService.albumNewPhotoIds.remove(album.getRemoteId());
            AppPrefs.removePref(GalleryAppImpl.getAppContext(), album.getRemoteId());
        }
        Intent shareAlbumIntent = new Intent(this.adapter.fragment.getActivity(), ShareAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
        shareAlbumIntent.putExtras(bundle);
        this.adapter.fragment.startActivity(shareAlbumIntent);
        this.adapter.stopSlideshows();
    }
}
