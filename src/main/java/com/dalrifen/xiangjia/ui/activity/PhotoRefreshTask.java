/*
 * Runnable that refreshes AlbumPhotosFragment's list, then starts a sync once photos and members
 * have both loaded and no sync has been done yet.
 */
package com.dalrifen.xiangjia.ui.activity;

class PhotoRefreshTask
    implements Runnable
{
    final AlbumPhotosFragment fragment;

    PhotoRefreshTask(AlbumPhotosFragment albumphotosfragment)
    {
        fragment = albumphotosfragment;
    }

    @Override
    public void run()
    {
        // Clears the fragment's reference to this pending task before the refresh runs.
        fragment.refreshTask = null;
        fragment.adapter.notifyDataSetChanged();
        if (fragment.photosLoaded && fragment.membersLoaded && !fragment.syncDone)
            fragment.startSync();
    }
}
