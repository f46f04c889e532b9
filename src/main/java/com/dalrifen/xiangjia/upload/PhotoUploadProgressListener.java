/*
 * Progress callback for one photo's transfer. It logs the first report and publishes the fraction
 * in SampleUploader.uploadProgress. It then forwards the byte counts to the task and lets the task
 * abort the transfer.
 */
package com.dalrifen.xiangjia.upload;

import com.dalrifen.xiangjia.util.JobContext;
import com.dalrifen.xiangjia.util.Logger;

class PhotoUploadProgressListener implements UploadProgressListener {

	final PhotoUploadTask task;
	boolean reported;
	private final JobContext context;

	PhotoUploadProgressListener(PhotoUploadTask task, JobContext context) {
		this.task = task;
		this.context = context;
		reported = false;
	}

	@Override
	public void onProgress(long byteSend, long byteTotal) {
		
		// Only the first progress call is logged.
		if (!reported) {
			reported = true;
			Logger.info("UploadTask",
					"upload process: " + task.photo + " " + byteSend + "/"
							+ byteTotal);
		}
		// For example, 512 of 2048 bytes gives 0.25. A zero total gives NaN or infinity.
		SampleUploader.uploadProgress = (float) ((double) byteSend / byteTotal);
		// Forwarded before the abort check, so the last progress reaches observers even when the
		// transfer is then stopped.
		task.notifyProgress(byteSend, byteTotal);
		// Checking here lets a cancel or lost network stop a transfer midway by throwing out of
		// the callback.
		task.checkAborted(context);
		return;
	}
}
