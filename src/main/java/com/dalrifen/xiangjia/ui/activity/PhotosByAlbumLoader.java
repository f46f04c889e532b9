package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;

import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads recent photos for the current user and groups them by album.
 */
public class PhotosByAlbumLoader extends android.support.v4.content.AsyncTaskLoader 
{
	public PhotosByAlbumLoader(Context context, User currentUser) {
	    super(context);
	    
	}

	/**
	 * Called on a worker thread to perform the actual load and to return the result of the load operation.
	 * 
	 * @return Return the result of the load operation.
	 */
	@Override
	public Object loadInBackground() 
	{
		return loadPhotosByAlbum();
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() 
	{
	    forceLoad();
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
	    onStopLoading();
	}

	@SuppressWarnings("unchecked")
	@Override
    public void deliverResult(Object data) 
	{
       deliverIfStarted((HashMap) data);
    }
	
	public void deliverIfStarted(HashMap result) 
	{
        if (isStarted()) 
        {
            super.deliverResult(result);
        }
    }
	

	/**
	 * Returns a map from album local id to that album's photos, in query order. Example: p1 and p2
	 * in album 7 and p3 in album 9 give {7: [p1, p2], 9: [p3]}.
	 */
	public HashMap loadPhotosByAlbum() 
	{
	    HashMap entries = new HashMap();
	    List photos = AlbumDao.getPhotoQuery().queryRecent(AlbumListFragment.currentUser, 3);
	    if(photos!=null && photos.size()>0)
	    {
			for(Photo photo:(List<Photo>) photos)
			{
				ArrayList photoList = (ArrayList) entries.get(photo.getAlbumLocalId());
				if(photoList == null) {
					photoList = new ArrayList();
				}
				photoList.add(photo);
				entries.put(photo.getAlbumLocalId(), photoList);
			}
	    }
	    else
	    {
	    	// A null or empty query result yields an empty map, never null.
	    	return entries;
	    }
	    return entries;
	}
}
