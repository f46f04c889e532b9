/*
 * Routes album events to the owning AlbumPhotosFragment, acting only when the event's album id
 * equals the fragment's album id. Photo changes either restart loader 1 with the fragment's
 * photoLoaderCallbacks at once or set needsReload for later, and removals always set needsReload.
 * Album changes copy the title or state into the fragment's own Album object.
 */
package com.dalrifen.xiangjia.ui.activity;

import com.dalrifen.xiangjia.model.Album;

import java.util.List;

/**
 * Reacts to album change events; events for other albums are ignored by id.
 */
class AlbumPhotosChangeListener implements AlbumEventListener
{
	final AlbumPhotosFragment fragment;

	AlbumPhotosChangeListener(AlbumPhotosFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onPhotosChanged(Album album, int scope, List changedIds)
	{
		if (fragment.album.getId() != album.getId())
		{
			return;
		}

		// Scopes 1 and 3 restart the photo loader at once. Other scopes are deferred to onResume
		// through needsReload.
		if ((scope == 1) || (scope == 3))
		{
			fragment.getLoaderManager().restartLoader(1, null, fragment.photoLoaderCallbacks);
		}
		else
		{
			fragment.needsReload = true;
		}
	}

	@Override
	public void onPhotosRemoved(Album album, int scope, List removedIds)
	{
		if (fragment.album.getId() != album.getId())
			return;
		// Removals are always deferred, whatever the scope.
		fragment.needsReload = true;
	}

	@Override
	public void onAlbumChanged(Album album, int scope)
	{
		if (fragment.album.getId() != album.getId()) {
			return;
		}

		// Scope 2 copies only the title, and scope 3 copies only the state. State 2 makes onResume
		// close the screen.
		if (scope == 2)
		{
			fragment.album.setTitle(album.getTitle());
		}
		else
		{
			// Any scope other than 2 or 3 leaves the album unchanged.
			if (scope == 3)
				fragment.album.setState(album.getState());
		}
	}
}
