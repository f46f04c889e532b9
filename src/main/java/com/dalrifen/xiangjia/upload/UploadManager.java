/*
 * Process-wide entry point that turns album and photo upload requests into tasks on a single
 * UploadScheduler. Album tasks go to the front of the queue, photo tasks to the back.
 */
package com.dalrifen.xiangjia.upload;

import android.content.Context;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;

public class UploadManager {

	private UploadScheduler scheduler;
	private static UploadManager instance;
	
	private UploadManager() {
		 initScheduler();
	}
	
	private UploadManager initScheduler() {
		// A null pool makes the scheduler create its own single-thread pool.
		scheduler = new UploadScheduler(null);
		return this;
	}

	public static UploadManager getInstance(){
		// Double-checked locking: the lock is taken only while no instance exists yet.
		if(instance == null){
			synchronized (UploadManager.class) {
				if(instance == null){
					instance = new UploadManager();
				}
			}
		}
		return instance;
	}
	
	static Context getAppContext() {
		return GalleryAppImpl.getAppContext();
	}
	
	public void uploadAlbum(User user, Album album){
		// Only albums with a non-negative id are queued.
		if (album.getId() >= 0) {
			scheduler.addTask(new AlbumUploadTask().setup(user, album, true));
		}
	}

	public void uploadPhoto(User user, Photo photo){
		// A photo without a local path is ignored, since tasks are keyed by that path.
		if(photo.getLocalPath() != null){
			scheduler.enqueue(new PhotoUploadTask(user, photo), false);
		}
	}
}
