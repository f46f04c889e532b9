/*
 * Reacts to album events by updating the album list screen's cached state. Photo events only set
 * the fragment's photosChanged flag. An album change of type 2 patches the matching cached albums,
 * type 3 removes the album, and type 1 clears photosLoaded and restarts loader 1. Every album
 * change, of any type, then posts a ReloadRunnable to redraw the list.
 */
package com.dalrifen.xiangjia.ui.activity;

import com.dalrifen.xiangjia.model.Album;

import java.util.List;

class AlbumChangeListener implements AlbumEventListener {
    final AlbumListFragment fragment;

    AlbumChangeListener(AlbumListFragment albumListFragment) {
        this.fragment = albumListFragment;
    }

    @Override
    public void onPhotosChanged(Album album, int i, List list) {
        this.fragment.photosChanged = true;
    }

    @Override
    public void onPhotosRemoved(Album album, int i, List list) {
        this.fragment.photosChanged = true;
    }

    @Override
    public void onAlbumChanged(Album album, int changeType) {
        if (changeType == 2) {
            for (Album item : (List<Album>) this.fragment.albums) {
                if (item.getId() == album.getId()) {
                    item.setTitle(album.getTitle());
                    item.setState(album.getState());
                    item.setNewPhotoCount(album.getNewPhotoCount());
                }
            }
        } else if (changeType == 3) {
            this.fragment.albums.remove(album);
        } else if (changeType == 1) {
            this.fragment.photosLoaded = false;
            // The restart is posted and checks isAdded first, so a fragment that is detached
            // before the task runs is left alone.
            this.fragment.handler.post(() -> { if (this.fragment.isAdded()) this.fragment.getLoaderManager().restartLoader(1, null, this.fragment.photoLoaderCallbacks); });
        }

        this.fragment.handler.post(new ReloadRunnable(this));
    }
}
