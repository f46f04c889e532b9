/*
 * Pairs one PhotoUploadTask with its UploadObserver in a single object for the upload code.
 */
package com.dalrifen.xiangjia.upload;

/**
 * Pairs a photo task with the observer from setListener, and serves as the handle passed to
 * notifiers.
 */
class PhotoUploadHandle implements UploadHandle {
	final PhotoUploadTask task;
	private final UploadObserver listener;
	
	
	PhotoUploadHandle(PhotoUploadTask task, UploadObserver listener) {
		this.task = task;
		this.listener = listener;
	}
}
