/*
 * Handles a tap on the upload notice row's root view by opening the album that the latest upload
 * or the pending new photos point to. It scans the fragment's cached albums and picks a target by
 * one of two rules. If a target is found, it opens ShareAlbumActivity with that album and stops
 * the row slideshows.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.upload.SampleUploader;
import com.dalrifen.xiangjia.util.AppPrefs;

import java.util.Iterator;

class ShareLatestClickListener implements View.OnClickListener {
    final AlbumListAdapter adapter;

    ShareLatestClickListener(AlbumListAdapter albumListAdapter) {
        this.adapter = albumListAdapter;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens unless lastUploadAlbumId is non-zero and at least one album is cached.
        if (SampleUploader.lastUploadAlbumId != 0L && this.adapter.fragment.albums.size() > 0) {
            Album album = null;
            // While new photos exist, the first album whose remote id is a key wins, and its
            // marker is cleared. Otherwise the album whose id equals lastUploadAlbumId wins.
            boolean isNew = AlbumSyncService.albumNewPhotoIds.size() > 0;
            // The mode is fixed before the loop, so while new photos exist a lastUploadAlbumId
            // match is ignored.
            Iterator iAlbum = this.adapter.fragment.albums.iterator();
            while (iAlbum.hasNext()) {
                Album tAlbum = (Album) iAlbum.next();
                if (isNew) {
                    if (AlbumSyncService.albumNewPhotoIds.containsKey(tAlbum.getRemoteId())) {
                        // Both the in-memory entry and its AppPrefs copy are removed, so the album
                        // no longer counts as having new photos.
                        AlbumSyncService.albumNewPhotoIds.remove(tAlbum.getRemoteId());
                        AppPrefs.removePref(GalleryAppImpl.getAppContext(), tAlbum.getRemoteId());
                        album = tAlbum;
                        break;
                    }
                } else if (tAlbum.getId() == SampleUploader.lastUploadAlbumId) {
                    album = tAlbum;
                    break;
                }
            }
            // If no cached album matches, the tap does nothing, for example when the new-photo
            // keys belong to albums not yet in the list.
            if (album != null) {
                Intent shareAlbumIntent = new Intent(this.adapter.fragment.getActivity(), ShareAlbumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
                shareAlbumIntent.putExtras(bundle);
                this.adapter.fragment.startActivity(shareAlbumIntent);
                this.adapter.stopSlideshows();
            }
            return;
        }
    }
}
