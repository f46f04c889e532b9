/*
 * Unwinds an upload when its task is interrupted or its job cancelled.
 */
package com.dalrifen.xiangjia.upload;

class UploadAbortException extends RuntimeException {

	final PhotoUploadTask task;

	UploadAbortException(PhotoUploadTask task) {
		super();
		this.task = task;
	}
}
