package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.util.AppPrefs;
import com.dalrifen.xiangjia.util.Logger;

import java.util.List;

/**
 * Loads the current user's albums and keeps the stored album selection pointing at one of them.
 */
public class AlbumListLoader extends android.support.v4.content.AsyncTaskLoader 
{  
  public AlbumListLoader(Context context) 
  {
      super(context);
  }

  public List loadAlbums() 
  {
	  
      Logger.debug(AlbumListFragment.TAG, "mAlbumLoader.loadInBackground()");
      List albums = AlbumDao.getAlbumQuery().queryByUser(AlbumListFragment.currentUser);
      
      
      // A stored id that matches no loaded album makes the code below store the first album
      // instead.
      String albumid=AppPrefs.getStringPref(GalleryAppImpl.getContext(), "slectablumid");
      
      if(albums!=null && albums.size()>0)
      {
    	  boolean isAblum=false;
    	  // Stops at the first album whose remote id equals the stored id.
    	  for(int i=0;i<albums.size();i++)
          {
    		  if(((Album) albums.get(i)).getRemoteId().equals(albumid))
    		  {
    			  isAblum=true;
    			  break;
    		  }    		  
          }
    	  
    	  // The stored selection no longer exists: fall back to the first album
    	  if(!isAblum)
          {
          	  AppPrefs.putStringPref(GalleryAppImpl.getContext(), "slectablumid", ((Album) albums.get(0)).getRemoteId());
          	  AppPrefs.putStringPref(GalleryAppImpl.getContext(), "slectablumName", ((Album) albums.get(0)).getTitle());
          }
      }
      else
      {
    	  // With no albums, both the stored id and name are cleared so no stale selection
    	  // survives.
    	  AppPrefs.putStringPref(GalleryAppImpl.getContext(), "slectablumid", "");
      	  AppPrefs.putStringPref(GalleryAppImpl.getContext(), "slectablumName", "");
      }
      
      return albums;
  }

  /**
   * Called on a worker thread to perform the actual load and to return the
   * result of the load operation.
   *
   * @return Return the result of the load operation.
   */
  @Override
  public Object loadInBackground() 
  {
      return loadAlbums();
  }

  /**
   * Handles a request to start the Loader.
   */
  @Override 
  protected void onStartLoading() 
  {
      super.onStartLoading();
      forceLoad();
  }

  /**
   * Handles a request to completely reset the Loader.
   */
  @Override 
  protected void onReset() 
  {
      onStopLoading();
  }

}
