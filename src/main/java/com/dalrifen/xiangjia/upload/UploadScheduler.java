/*
 * Keeps a queue of upload tasks and feeds them to a thread pool, at most maxConcurrent at a time.
 * enqueue folds duplicates, places the task at the front or back, recomputes pendingWeight and
 * calls submitPending. submitPending picks pending tasks through each task's collect and submits
 * them with a SchedulerCallback. When a job completes, that callback calls onTaskFinished, which
 * frees a slot, prunes finished tasks and submits the next. The tasks list serves as the lock for
 * the walks over it.
 */
package com.dalrifen.xiangjia.upload;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.util.ThreadPool;
import com.dalrifen.xiangjia.util.JobListener;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.NetworkUtil;
import com.dalrifen.xiangjia.util.PoolStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class UploadScheduler implements UploadObserver {

	/**
	 * Sum of queued task weights, recomputed in enqueue and decremented per finished job;
	 * published to PoolStats.
	 */
	public static int pendingWeight = 0;
	private JobListener callback;
	private int maxConcurrent;
	private LinkedList tasks;
	private int runningCount;
	/**
	 * Set by the first submitPending, so resumePending does nothing before then.
	 */
	private boolean started = false;
	private ThreadPool workerThread;

	public UploadScheduler(ThreadPool workerThread) {
		this.workerThread = workerThread;
		// One upload at a time, and the default pool is sized to match.
		maxConcurrent = 1;
		if (this.workerThread == null) {
			this.workerThread = new ThreadPool ("UploadPhotoThread",maxConcurrent);
		}
		callback = new SchedulerCallback(this);
	}



	void addTask(UploadTask task) {
		enqueue(task, true);
	}

	void enqueue(UploadTask task, boolean front) {
		if (tasks == null) {
			tasks = new LinkedList();
		}

		Logger.info("UploadTask", "add upload task: " + task.toString());

		UploadTask existingTask = null;
		synchronized (tasks) {
			for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
				UploadTask candidate = (UploadTask) iterator.next();
				// Equality is checked first; a queued equal task replaces the new one instead of
				// adding a second entry.
				if (candidate.equals(task)) {
					existingTask = candidate;
					break;
				}

				if (candidate.matches(task)) {
					Logger.info("UploadTask",
							"upload "
									+ task.getClass().getSimpleName()
									+ " exist: "
									+ task.toString());
					return;
				}
			}

			if (existingTask != null) {
				Logger.info("UploadTask",
						"upload "
								+ task.getClass().getSimpleName()
								+ " exist: "
								+ task.toString());
				// With front, an existing duplicate moves to the head, e.g. [A, B] plus a copy of
				// B gives [B, A].
				if (front) {
					tasks.remove(existingTask);
					tasks.addFirst(existingTask);
				}
				task = existingTask;
			} else if (front) {
				tasks.addFirst(task);
			} else {
				tasks.addLast(task);
			}
			task.start();
			// Recomputed from scratch over the whole queue, so a folded duplicate is not counted
			// twice.
			pendingWeight = 0;
			for (Iterator i = tasks.iterator(); i.hasNext();) {
				UploadTask t = (UploadTask) i.next();
				pendingWeight += t.getWeight();
			}
		}
		// Outside the lock; for a photo task this builds its handle with this scheduler as
		// observer.
		task.setListener(this);
		submitPending();
	}

	void submitPending() {
		started = true;
		if (tasks == null || tasks.isEmpty()) {
			return;
		}
		if (!NetworkUtil.isConnected(GalleryAppImpl
				.getAppContext())) {
			synchronized (tasks) {
				for (Iterator i = tasks.iterator(); i.hasNext();) {
					UploadTask ut = (UploadTask) i.next();
					// Offline, every queued task is reset to 16, the network-failed bit, which
					// makes isFinished true, so removeFinished below empties the queue.
					ut.reset();
					ut.taskFinished(ut);
				}
			}

			removeFinished();
			UploadNotifyService.showNetworkError();
			return;
		}

		// No free slot; onTaskFinished calls back in once a running job ends.
		if (runningCount >= maxConcurrent) {
			return;
		}

		List taskList = null;
		synchronized (tasks) {
			// Requests as many tasks as there are free slots and counts them running before they
			// are submitted.
			taskList = takeTasks(maxConcurrent - runningCount);
			runningCount += taskList.size();
			for (Iterator i = taskList.iterator(); i.hasNext();) {
				UploadTask task = (UploadTask) i.next();

				Logger.info("UploadTask", "submit: " + task.toString());
				// The Future from the pool is handed back to the task through setCallback.
				task.setCallback(task, workerThread.submit(task, callback));
			}

		}
	}


	/**
	 * Finished tasks are pruned first so they cannot be collected.
	 */
	private List takeTasks(int size) {
		removeFinished();

		if (size == 0 || tasks == null || tasks.isEmpty()) {
			return Collections.emptyList();
		}

		ArrayList al = new ArrayList();
		int taskCount = 0;

		synchronized (tasks) {
			for (Iterator i = tasks.iterator(); i.hasNext();) {
				UploadTask t = (UploadTask) i.next();
				// Each task is offered the remaining capacity; with size 1, the first pending task
				// adds itself and returns 1, which ends the loop.
				int weight = t.collect(al, size - taskCount);
				taskCount += weight;
				if (taskCount >= size) break;
			}
		}

		return al;
	}

	private void resumePending() {
		if (started) {
			submitPending();
		}
	}


	private void removeFinished() {
		if(tasks != null){
			synchronized (tasks) {
				for (Iterator i = tasks.iterator(); i.hasNext();) {
					UploadTask t = (UploadTask) i.next();
					if (t.isFinished()) {
						Logger.info("UploadTask",
								"clearFinished: " + t.toString());
						i.remove();
					}
				}

			}
		}
	}

	/**
	 * Runs when a pooled job completes, through SchedulerCallback.
	 */
	final void onTaskFinished(UploadTask task) {
		runningCount--;
		if(tasks != null){
			synchronized (tasks) {
				for (Iterator i = tasks.iterator(); i.hasNext();) {
					if (((UploadTask) i.next()).taskFinished(task)) {
						break;
					}
				}

				removeFinished();
				// Each completed job removes one unit from the pending weight, matching the weight
				// of 1 per photo task.
				pendingWeight--;
				Logger.info("UploadPhotoPool", "" + pendingWeight);
				PoolStats.setPendingCount(pendingWeight);
			}
			resumePending();
		}
	}

}
