/*
 * Loader callbacks that look up the album being joined and decide where the user goes next. A
 * found album opens the album list with the share screen on top and closes this activity. A
 * missing album either starts the join or, once the join has started, shows the content again.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalrifen.xiangjia.loader.AlbumLoader;
import com.dalrifen.xiangjia.model.Album;

class AddToAlbumLoaderCallbacks implements LoaderManager.LoaderCallbacks<Album> {
    final AddToAlbumActivity activity;

    AddToAlbumLoaderCallbacks(AddToAlbumActivity addtoalbumactivity) {
        this.activity = addtoalbumactivity;
    }

    @Override
    public Loader<Album> onCreateLoader(int i, Bundle bundle) {
        // The loader id and arguments are ignored. The user and album id come from static fields
        // on the activity, so they must be set before the loader starts or restarts.
        return new AlbumLoader(activity, AddToAlbumActivity.currentUser, AddToAlbumActivity.albumId);
    }

    @Override
    public void onLoadFinished(Loader<Album> loader, Album album) {
        if (album != null) {
            if (!activity.isFinishing()) {
                Intent aintent[] = new Intent[2];
                aintent[0] = new Intent(activity.getApplicationContext(), AlbumListActivity.class);
                Intent intent = new Intent(activity.getApplicationContext(), ShareAlbumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(ShareAlbumActivity.EXTRA_ALBUM_KEY, album);
                intent.putExtras(bundle);
                aintent[1] = intent;
                // startActivities puts the last intent on top, so backing out of the share screen
                // lands on the album list.
                activity.startActivities(aintent);
                activity.finish();
            }
        } else {
            // Not a member yet: join once; still missing after the join shows the retry view.
            if (activity.joinStarted) activity.showContent(); else activity.startSave();
        }
    }

    @Override
    public void onLoaderReset(Loader<Album> loader) {
    }
}
