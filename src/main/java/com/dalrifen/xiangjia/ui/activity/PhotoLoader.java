package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalrifen.xiangjia.data.PhotoManagerMediaSet;
import com.dalrifen.xiangjia.model.Album;

import java.util.ArrayList;

////////////////////////////////////////////////////////////////////////////////
// PhotoLoader
////////////////////////////////////////////////////////////////////////////////

	 class PhotoLoader extends AsyncTaskLoader {

	     /**
	      * The last delivered result. While non-null, it is handed back at once when loading
	      * starts again.
	      */
	     private ArrayList cachedPhotos;

	     private Album album;

		 private PhotoManagerMediaSet mediaSet;

	     public PhotoLoader(Context context,Album album) {
	         super(context);
	         this.album = album;
			 // Built once per loader, for the album given at construction.
			 mediaSet = new PhotoManagerMediaSet(this.album, 1);
	     }

	     public ArrayList queryPhotos() {
			 return mediaSet.loadPhotos();
	     }

	     @Override
	     protected void onStartLoading() {
	         if (cachedPhotos != null) {
	             // If we currently have a result available, deliver it
	             // immediately.
	             deliverPhotos(cachedPhotos);
	         }

	         if (takeContentChanged() || cachedPhotos == null) {
	             // If the data has changed since the last time it was loaded
	             // or is not currently available, start a load.
	             forceLoad();
	         }
	     }

	     @Override
	     protected void onReset() {
	         onStopLoading();

	         // At this point we can release the resources associated with 'cachedPhotos' if needed.
	         if (cachedPhotos != null) {
	             releasePhotos(cachedPhotos);
	             cachedPhotos = null;
	         }

	     }

	     /**
	      * The new list is stored and delivered first, and the previous one is released only
	      * afterwards.
	      */
	     public void deliverPhotos(ArrayList cachedPhotos) {
			 if (isReset()) {
				 // The Loader has been reset; release the incoming data.
				 if (cachedPhotos != null) {
					 releasePhotos(cachedPhotos);
				 }
			 }
		 
			 ArrayList oldData = this.cachedPhotos;
			 this.cachedPhotos = cachedPhotos;
		 
			 if (isStarted()) {
				 // If the Loader is started, immediately deliver the result.
				 super.deliverResult(cachedPhotos);
			 }
		 
			 if (oldData != null) {
				 // Invalidate the old data as we don't need it any more.
				 releasePhotos(oldData);
			 }

	     }

	     /**
	      * This body is empty, so every release call is a no-op.
	      */
	     protected void releasePhotos(ArrayList data) {

	     }

	     @Override
	     public Object loadInBackground() {
	         return queryPhotos();
	     }

	     @Override
	     public void deliverResult(Object data) {
	         deliverPhotos((ArrayList) data);
	     }

	 }
