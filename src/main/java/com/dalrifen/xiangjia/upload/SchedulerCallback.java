/*
 * Passes each completed pool job back to its scheduler so the running slot is freed and the next
 * task can start.
 */
package com.dalrifen.xiangjia.upload;

import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.JobListener;

class SchedulerCallback implements JobListener {

	final UploadScheduler scheduler;

	SchedulerCallback(UploadScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void onComplete(Future result) {
		// The job submitted by submitPending is always an UploadTask, so the cast recovers it.
		UploadTask task = (UploadTask) result.getJob();
		scheduler.onTaskFinished(task);
	}
}
