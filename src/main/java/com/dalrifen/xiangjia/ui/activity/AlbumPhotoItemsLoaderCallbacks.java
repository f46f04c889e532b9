/*
 * Each load builds an AlbumPhotoSourceLoader over the fragment's album and passes its list to
 * handlePhotos, which rebuilds fragment.items in place. The steps run in a fixed order: copy,
 * report the count, regroup new photos between header placeholders, number the photos, append the
 * trailing placeholder, then mark loaded, refresh and show content. Numbering must come after
 * regrouping, because the indices depend on final positions.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalrifen.xiangjia.model.Photo;

import java.util.ArrayList;

/**
 * Builds the grid's item list from the loaded photos: the first loaded entry, then header
 * placeholders, photos, and an empty or footer placeholder.
 */
class AlbumPhotoItemsLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
	final AlbumPhotosFragment fragment;

	AlbumPhotoItemsLoaderCallbacks(AlbumPhotosFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onLoadFinished(Loader loader, Object photos)
	{
		handlePhotos(loader, (ArrayList<Photo>) photos);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		return new AlbumPhotoSourceLoader(fragment.getActivity(), fragment.album);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
	}

	public void handlePhotos(Loader loader, ArrayList<Photo> photos)
	{
		// Entry 0 of the loaded list is not counted as a photo, so the reported total is size - 1
		// and index 0 is never moved.
		fragment.items.clear();
		// The loaded list is copied into items, so inserting placeholders below never changes the
		// loader's own list.
		fragment.items.addAll(photos);

		if (fragment.dataCallback != null)
		{
			Bundle photoSizeBundle = new Bundle();
			// With an empty list this reports -1, and none of the placeholder branches below run.
			photoSizeBundle.putInt("photo_total_count", photos.size() - 1);
			fragment.dataCallback.onResult(photoSizeBundle);
		}

		// Insert header placeholders after the first item; newly synced photos are grouped between them.
		if (photos.size() > 1)
		{
			if(fragment.newPhotoMd5s != null && fragment.newPhotoMd5s.size() > 0){
				ArrayList header = new ArrayList();
				// Iterating backwards keeps the indices valid while items are removed. As a
				// result, each is put first, so they keep their loaded order, the viewer's order.
				for(int i = fragment.items.size() - 1; i > 0; i--){
					// Every entry after index 0 is cast to Photo here, so the loaded list must
					// hold only Photo objects after its first entry.
					if(fragment.newPhotoMd5s.contains(((Photo) fragment.items.get(i)).getMd5())){
						header.add(0, fragment.items.remove(i));
					}
				}
				// When no photo matched, a single header is inserted. Example: [X,p1,p2,p3] with p2
				// new gives [X,H,p2,H,p1,p3].
				if(header.size() == 0){
					fragment.items.add(1, new HeaderPlaceholder(fragment));
				}else{
					header.add(0, new HeaderPlaceholder(fragment));
					header.add(new HeaderPlaceholder(fragment));
				}
				fragment.items.addAll(1, header);
			}else{
				fragment.items.add(1, new HeaderPlaceholder(fragment));
			}
		}
		

		// The reset means a load with no photos leaves 0, which bindAlbumViewHolder reads as
		// having no first photo. Example: [A,H,p1,p2] with A not a Photo numbers p1 0 and p2 1,
		// and sets firstPhotoIndex to 2.
		fragment.firstPhotoIndex = 0;
		int imageSetIndex = 0;
		// Numbers only Photo items, 0, 1, 2… in display order; placeholders are skipped.
		for (int i = 0; i < fragment.items.size(); i++)
		{
			if ((fragment.items.get(i) instanceof Photo))
			{
				((Photo)fragment.items.get(i)).setmImageSetIndex(imageSetIndex);
				imageSetIndex++;
			}
			// imageSetIndex equals 1 only right after the first Photo is counted, so this records
			// that Photo's position once and later photos never overwrite it.
			if (imageSetIndex == 1 && fragment.items.get(i) instanceof Photo){
				fragment.firstPhotoIndex = i;
			}
		}

		// A single loaded entry means the album has no photos, so the empty placeholder replaces
		// the footer.
		if (photos.size() == 1)
		{
			EmptyPlaceholder e = new EmptyPlaceholder(fragment);
			fragment.items.add(e);
		}
		else
		{
			if (photos.size() > 1)
			{
				FooterPlaceholder footer = new FooterPlaceholder(fragment);
				fragment.items.add(footer);
			}
		}

		fragment.photosLoaded = true;
		fragment.postRefresh();
		fragment.showContent();
	}
}
