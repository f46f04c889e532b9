/*
 * Uploads one photo as a job on the scheduler's thread pool: run calls upload, which checks
 * cancellation and connectivity at several points, marks the task running, fills in the photo's
 * MD5, rejects repeated photos, deleted files and missing albums, then hands the photo to
 * SampleUploader. Each outcome writes a bit pattern into the inherited state field. That outcome
 * is reported through notifyFinished, notifyFailed or notifyCancelled to the callback that
 * UploadRegistry holds under the photo's local path, and to the registry's "recycle" listener.
 * Equality and hashing follow the photo, so the scheduler treats two tasks for equal photos as
 * one. The scheduler calls setListener after queuing, setCallback after submission and
 * taskFinished when a job completes.
 */
package com.dalrifen.xiangjia.upload;

import android.text.TextUtils;

import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.JobContext;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.Md5Util;
import com.dalrifen.xiangjia.util.NetworkUtil;
import com.dalrifen.xiangjia.util.PoolStats;

import java.util.List;
import java.util.Map;

class PhotoUploadTask extends UploadTask {

	public Photo photo;
	boolean cancelRequested = false;
	private User user;
	private UploadHandle handle;
	private UploadTaskCallback notifier;
	private UploadResultListener recycleCallback;
	/**
	 * Future the pool returned for this task's job, stored by setCallback.
	 */
	private Future callback;

	@Override
	public Object run(JobContext context) {
		return upload(context);
	}


	/**
	 * bindNotifier runs here before setListener has created handle, so a registered callback gets
	 * onTaskStart with a null handle.
	 */
	public PhotoUploadTask(User user, Photo photo) {
		this.user = user;
		this.photo = photo;
		bindNotifier();
	}

	@Override
	public void start() {
	}

	@Override
	public int getWeight() {
		// Each photo counts as 1 toward the scheduler's pendingWeight and toward the slots filled
		// in takeTasks.
		return 1;
	}

	/**
	 * Returns this on every handled path; the outcome is carried in state, not in the return
	 * value.
	 */
	public UploadTask upload(JobContext context) {
		try {
			this.checkAborted(context);

			// Setting 2 and then markRunning gives 2 & ~1 | 0x100 = 258, which clears the pending
			// bit, so collect no longer offers this task.
			super.state = 2;
			markRunning();

			Logger.info("UploadTask", "start to run: " + photo);
			// Publishes the album and file in flight through SampleUploader's static fields; the
			// finally block resets the path and progress.
			SampleUploader.lastUploadAlbumId = photo.getAlbumLocalId();
			PoolStats.setPendingCount(UploadScheduler.pendingWeight);

			Album album = (Album) AlbumDao.getAlbumStore().getByLocalId(photo.getAlbumLocalId());
			SampleUploader.currentPath = photo.getLocalPath();

			// 文件重复
			if (TextUtils.isEmpty(photo.getMd5())) {
				// The MD5 is computed only when none is stored, so a photo that already has one
				// skips both hashing and the duplicate check.
				photo.setMd5(Md5Util.getFileMd5(photo.getLocalPath()));
				Logger.info("UploadTask", "set md5: " + photo + photo.getMd5());

				// A photo the store already holds for this album is a duplicate; 576 = 0x200 |
				// 0x40 sets the repeated bit, and the photo is saved with upload status 0, as
				// after a success.
				if (AlbumDao.getPhotoStore().containsPhoto(album,
						photo)) {
					Logger.info("UploadTask", "repeated photo: " + photo);
					super.state = 576;
					notifyFailed(photo.getAlbumRemoteId());
					photo.setUploadStatus(0);
					AlbumDao.getPhotoStore().updatePhoto(photo);
					return this;
				}
				// Persists the newly computed MD5 before any upload starts.
				AlbumDao.getPhotoStore().updatePhoto(photo);
				Logger.info("UploadTask", "photo not exist: " + photo);
			}
			this.checkAborted(context);

			// 文件已删除
			if (TextUtils.isEmpty(photo.getMd5())) {
				// An MD5 still empty after hashing is treated as a deleted file; 544 = 0x200 |
				// 0x20 sets the photo-deleted bit.
				Logger.info("UploadTask", "photo is deleted: " + photo);
				super.state = 544;
				notifyFailed(photo.getAlbumRemoteId());
				return this;
			}
			this.checkAborted(context);

			// 相册被删除
			if (album == null) {
				Logger.info("UploadTask", "album not exist: " + photo);
				// 640 = 0x200 | 0x80 sets the album-missing bit.
				super.state = 640;
				notifyFailed(photo.getAlbumRemoteId());
				return this;
			}

			// 正常处理
			Logger.info("UploadTask", "start to upload: " + photo);

			this.checkAborted(context);
			// Progress flows back through PhotoUploadProgressListener, which holds this task and
			// the job context.
			boolean succ = SampleUploader.uploadSample(new PhotoUploadProgressListener(this,
					context), getContext(), user, album, photo);
			// && binds tighter than ||, so success is succ alone or both photo flags already set;
			// succ false with both flags true still finishes.
			if (succ || photo.isUploadFinish() && photo.isUploadSampleFinish()) {
				Logger.info("UploadTask", "upload success: " + photo + " succ = " + succ);
				notifyFinished(photo.getAlbumRemoteId());
			} else {
				Logger.info("UploadTask", "network failed: " + photo);
				// Keeps the existing bits and adds 0x10, the network-failed bit, which getState
				// reports as code 2.
				super.state = super.state | 0x10;
				notifyFailed(photo.getAlbumRemoteId());
			}
		} catch (UploadAbortException e) {
			// Raised by checkAborted when the interrupt bit is set or the job context is
			// cancelled.
			notifyCancelled(photo.getAlbumRemoteId());
			return this;
		} catch (UploadNetworkException e) {
			// Raised by checkAborted when the device is offline; handled the same way as a failed
			// upload.
			super.state = state | 0x10;
			notifyFailed(photo.getAlbumRemoteId());
			return this;
		} finally {
			SampleUploader.currentPath = "";
			SampleUploader.uploadProgress = -1F;
		}
		return this;
	}

	/**
	 * Cancellation is tested before connectivity, so a cancelled task that is also offline is
	 * reported as cancelled, not as a network failure.
	 */
	void checkAborted(JobContext context) {
		if (isInterrupted() || context.isCancelled()) { throw new UploadAbortException(this); }

		if (!NetworkUtil.isConnected(getContext())) { throw new UploadNetworkException(
				this); }

		return;
	}

	@Override
	public void setListener(UploadObserver listener) {
		// Each call replaces handle, wrapping this task and the observer, then re-fetches the
		// registry callback.
		handle = new PhotoUploadHandle(this, listener);
		bindNotifier();
		if (notifier != null) {
			notifier.onTaskStart(handle, photo.getLocalPath());
		}
		return;
	}

	/**
	 * The scheduler calls this on each queued task with the completed one; only the task itself
	 * answers true, after removing its registry entry, which ends the scheduler's search.
	 */
	@Override
	public boolean taskFinished(UploadTask task) {
		boolean flag = false;
		if (matches(task)) {
			UploadRegistry.removeTask(photo
					.getLocalPath());
			flag = true;
		}
		return flag;
	}

	/**
	 * Identity, unlike equals, which compares photos.
	 */
	@Override
	public boolean matches(UploadTask task) {
		return task == this;
	}

	@Override
	public void setCallback(UploadTask task,
			Future taskCallback) {
		if (matches(task)) {
			callback = taskCallback;
		}
	}

	/*
	 * private methods
	 */
	private void markRunning() {
		bindNotifier();
		super.state = super.state & -2 | 0x100;
		if (notifier != null) {
			notifier.onTaskRunning(handle, photo
					.getLocalPath());
		}
	}

	/**
	 * State 4 is the cancelled bit, so isFinished becomes true and the scheduler's removeFinished
	 * drops the task.
	 */
	private void notifyFinished(String albumRemoteId) {
		photo.setUploadStatus(0);
		AlbumDao.getPhotoStore().updatePhoto(photo);
		bindNotifier();
		super.state = 4;
		if (notifier != null) {
			notifier.onTaskFinished(handle, photo.getLocalPath());
		}
		Logger.info("UploadPhotoTask", "notifyfinish");
		Map recycleListeners = UploadRegistry.getRecycleListeners();
		if (recycleListeners != null) {
			recycleCallback = (UploadResultListener) recycleListeners.get("recycle");
			if (recycleCallback != null) {
				recycleCallback.onPhotoUploaded(photo, albumRemoteId);
				return;
			}
		}
		return;
	}

	/**
	 * getState turns the failure bits set by the caller into a PhotoState code for both the
	 * registry callback and the recycle listener; state itself is not changed here.
	 */
	private void notifyFailed(String albumRemoteId) {
		bindNotifier();
		if (notifier != null) {
			notifier.onTaskFailed(handle, photo.getLocalPath(),
					getState());
		}
		Logger.info("UploadPhotoTask", "notifyfailed");
		Map recycleListeners = UploadRegistry.getRecycleListeners();
		if (recycleListeners != null) {
			recycleCallback = (UploadResultListener) recycleListeners.get("recycle");
			if (recycleCallback != null) {
				recycleCallback.onPhotoError(handle, photo, getState(), albumRemoteId);
			}
		}
	}

	/**
	 * Reports only when neither a failure bit nor bit 4 is set, so a task that already finished or
	 * failed is not reported again; state 8 sets the aborted bit, which also makes isFinished
	 * true.
	 */
	private void notifyCancelled(String albumRemoteId) {
		bindNotifier();
		if (!isStopped() && !isCancelled()) {
			super.state = 8;
			if (notifier != null) {
				notifier.onTaskRemove(handle, photo.getLocalPath());
			}
			Logger.info("UploadPhotoTask", "notifycancel");
			Map recycleListeners = UploadRegistry.getRecycleListeners();
			if (recycleListeners != null) {
				recycleCallback = (UploadResultListener) recycleListeners.get("recycle");
				if (recycleCallback != null) {
					recycleCallback.onPhotoCancelled(handle,photo, albumRemoteId);
				}
			}
		}
	}

	/**
	 * Forwards uploaded and total byte counts to the registry callback, if one is registered.
	 */
	void notifyProgress(long uploaded, long total) {
		bindNotifier();
		if (notifier != null) {
			notifier.onTaskProgress(handle, photo.getLocalPath(),
					uploaded, total);
		}
	}

	/**
	 * Bits are checked in a fixed order with network-failed first; for example 0x50 holds both
	 * network-failed and repeated and yields code 2. Returns null when none of the four bits is
	 * set.
	 */
	public PhotoState getState() {
		return isNetworkFailed() ? new PhotoState(photo, 2)
				: isPhotoDeleted() ? new PhotoState(photo, 1)
				: isRepeated() ? new PhotoState(photo, 3)
				: isAlbumMissing() ? new PhotoState(photo, 4) : null;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + (photo == null ? 0 : photo.hashCode());
		return result;
	}

	/**
	 * Tasks for equal photos compare equal; the scheduler's enqueue relies on this to fold a new
	 * task into a queued one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PhotoUploadTask other = (PhotoUploadTask) obj;
		if (photo == null) {
			if (other.photo != null) {
				return false;
			}
		} else if (!photo.equals(other.photo)) {
			return false;
		}
		return true;
	}

	/**
	 * Used in log lines; shows the raw state number, not decoded bits.
	 */
	@Override
	public String toString() {
		return (new StringBuilder()).append(photo.getLocalPath()).append(
				" status: ").append(super.state)
				.toString();
	}

	/**
	 * Looks the callback up by local path on every call and replays onTaskStart, plus
	 * onTaskRunning only when state is exactly 256 or 2; notifier stays null when nothing is
	 * registered.
	 */
	public void bindNotifier() {
		notifier = UploadRegistry.getTask(photo
				.getLocalPath());
		if (notifier != null) {
			notifier.onTaskStart(handle, photo.getLocalPath());
			if (super.state == 256 || super.state == 2) {
				notifier.onTaskRunning(handle, photo.getLocalPath());
			}
		}
		return;
	}

	@Override
	public int collect(List requests, int taskSize) {
		// Adds itself and returns 1 only when taskSize is positive and the pending bit is set.
		// Otherwise it returns 0.
		if (taskSize > 0 && isPending()) {
			requests.add(this);
			return 1;
		} else {
			return 0;
		}
	}
}
