package com.dalrifen.xiangjia.upload;

/**
 * Pairs a photo task with the observer from setListener, and serves as the handle passed to
 * notifiers.
 */
class TaskCallbackAdapter implements UploadHandle {
	final PhotoUploadTask task;
	private final UploadObserver listener;
	
	
	TaskCallbackAdapter(PhotoUploadTask task, UploadObserver listener) {
		this.task = task;
		this.listener = listener;
	}
}
