/*
 * Handles a sync result. On success it takes this album's new-photo MD5s and reloads once, other
 * codes go to ErrorHandler, and either way the refresh indicator is closed half a second later.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.service.ResultListener;
import com.dalrifen.xiangjia.util.ErrorHandler;
import com.dalrifen.xiangjia.util.Logger;

import java.util.ArrayList;

class SyncCallback implements ResultListener
{
	final AlbumPhotosFragment fragment;

	SyncCallback(AlbumPhotosFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResult(int resultCode, Bundle data)
	{
		switch (resultCode)
		{
		case 0:
			// remove takes the list out of the service map, so the same MD5s are used only once.
			if (AlbumSyncService.photoMd5sByAlbum.containsKey(fragment.album.getRemoteId()))
			{
				fragment.newPhotoMd5s = (ArrayList<String>) AlbumSyncService.photoMd5sByAlbum.remove(fragment.album.getRemoteId());
				Logger.info("LDF", " shareAlbum newPhotoMd5 size = " + fragment.newPhotoMd5s.size());
			}
			// syncDone stops a second success from reloading again until a new scroll clears it.
			if (!fragment.syncDone)
			{
				fragment.syncInProgress = false;
				fragment.syncDone = true;
				fragment.loadData();
			}
			break;
		default:
			ErrorHandler.handle(fragment.getActivity(), resultCode);
			break;
		}

		// Runs on success and failure alike, 500 ms after the result.
		if (fragment.recyclerView != null)
			fragment.recyclerView.postDelayed(new SyncRefreshRunnable(this), 500L);
	}
}
