/*
 * Unwinds an upload when the device has no network connection.
 */
package com.dalrifen.xiangjia.upload;

class UploadNetworkException extends RuntimeException {

	final PhotoUploadTask task;

	UploadNetworkException(PhotoUploadTask task) {
		super();
		this.task = task;
	}
}
