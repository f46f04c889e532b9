/*
 * Base for queued upload jobs: an int state holds independent bit flags read by the is... methods,
 * and the scheduler drives subclasses through the abstract hooks.
 */
package com.dalrifen.xiangjia.upload;

import android.content.Context;

import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.Job;

import java.util.List;

public abstract class UploadTask implements Job {

	/**
	 * Starts with bit 1 alone, the pending bit that collect checks.
	 */
	int state = 1;

	/**
	 * A task leaves the queue once bit 4, bit 8 or any failure bit is set; photo tasks set 4 on
	 * success and 8 on cancel.
	 */
	public boolean isFinished() {
		return isCancelled() || isStopped() || isAborted();
	}
	

	public boolean isPending() {
		return (state & 1) == 1;
	}

	public boolean isNetworkFailed() {
		return (state & 0x10) == 16;
	}

	public boolean isCancelled() {
		return (state & 4) == 4;
	}

	public boolean isAborted() {
		return (state & 0x8) == 8;
	}

	public boolean isInterrupted() {
		return (state & 0x800) == 2048;
	}

	public boolean isPhotoDeleted() {
		return (state & 0x20) == 32;
	}

	public boolean isRepeated() {
		return (state & 0x40) == 64;
	}

	public boolean isAlbumMissing() {
		return (state & 0x80) == 128;
	}

	public boolean isRunning() {
		return (state & 0x200) == 512;
	}

	public boolean isStopped() {
		return isPhotoDeleted() | isRepeated() | isNetworkFailed() | isAlbumMissing();
	}

	/**
	 * Replaces every bit with 0x10 alone, which clears pending and marks network failure, so
	 * isFinished becomes true.
	 */
	public void reset() {
		state = 16;
	}

	public abstract int collect(List requests, int taskSize);

	public abstract void start();

	public abstract void setListener(UploadObserver listener);

	public abstract boolean taskFinished(UploadTask task);

	public abstract void setCallback(UploadTask task, Future taskCallback);

	public abstract boolean matches(UploadTask task);

	public abstract int getWeight();

	Context getContext() {
		return UploadManager.getAppContext();
	}
}
