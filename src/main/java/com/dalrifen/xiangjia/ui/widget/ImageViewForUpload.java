/*
 * Binds a ProgressImageView to an upload path and shows that upload's progress as a ring.
 * setUploadPath registers the view in UploadRegistry under the path and unregisters the previous
 * path. The UploadTaskCallback methods then drive setProgress and hideProgress, and finishing,
 * failing or removal unregisters the path. showProgress posts a HideImageRunnable through
 * ToastUtil's handler at most once per binding, and only after setView has supplied an ImageView.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrifen.xiangjia.upload.PhotoState;
import com.dalrifen.xiangjia.upload.SampleUploader;
import com.dalrifen.xiangjia.upload.UploadHandle;
import com.dalrifen.xiangjia.upload.UploadRegistry;
import com.dalrifen.xiangjia.upload.UploadTaskCallback;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.lang.ref.WeakReference;

public class ImageViewForUpload extends ProgressImageView implements UploadTaskCallback {

	private boolean taskPosted = false;
	private String uploadPath;
	WeakReference viewRef;
	
	public ImageViewForUpload(Context context) {
		super(context);
	}

	public ImageViewForUpload(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUploadPath(String newPath) {
		// The reset runs before the same-path early return, so rebinding the same path drops the
		// held view and lets showProgress post again.
		viewRef = null;
		taskPosted = false;
		if (uploadPath != null) {
			if (uploadPath.equals(newPath))
				return;
			UploadRegistry.removeTask(uploadPath);
		}
		uploadPath = newPath;
		if (uploadPath != null) {
			UploadRegistry.putTask(newPath, this);
		} else {
			hideProgress();
		}
		// A view bound to the upload already under way restores its progress at once, unless
		// uploadProgress is -1.
		if(uploadPath != null && uploadPath.equals(SampleUploader.currentPath)){
			if(SampleUploader.uploadProgress != -1F){
				showProgress();
				setProgress(SampleUploader.uploadProgress);
			}
		}
	}

	@Override
	public void onTaskStart(UploadHandle handle, String path) {

	}

	@Override
	public void onTaskRunning(UploadHandle handle, String path) {
		Logger.error("ImageViewForUpload", "onStart: " + path);
		hideProgress();
		// hideProgress followed by setProgress(0) restarts the ring at 0%, because setProgress
		// makes it visible again.
		showProgress();
		setProgress(0.0F);
	}

	@Override
	public void onTaskRemove(UploadHandle handle, String path) {
		removeUpload(path);
	}

	@Override
	public void onTaskProgress(UploadHandle handle, String path, long uploaded, long total) {
		// Example: 512 of 2048 bytes gives 0.25, drawn as 25%; a total of 0 gives an infinite or
		// NaN ratio.
		double process = (double) uploaded / total;
		Logger.error("ImageViewForUpload", "onProcess: " + (float) process);
		showProgress();
		setProgress((float) process);
	}

	@Override
	public void onTaskFinished(UploadHandle handle, String path) {
		Logger.error("ImageViewForUpload", "onFinish: " + path);
		showProgress();
		removeUpload(path);
	}

	@Override
	public void onTaskFailed(UploadHandle handle, String path, PhotoState state) {
		Logger.error("ImageViewForUpload", "onFailed: " + path);
		removeUpload(path);
		// Only a status of 3 posts the runnable; any other failure just hides the ring.
		if (state.status == 3) {
			showProgress();
		}
	}
	
	/**
	 * Unregisters the path the callback received.
	 */
	private void removeUpload(String path){
		hideProgress();
		UploadRegistry.removeTask(path);
	}

	public void setView(ImageView mView){
		// Held weakly so this view does not keep the other ImageView alive.
		viewRef = new WeakReference(mView);
	}
	
	private void showProgress() {
		if (!taskPosted && viewRef != null) {
		    ToastUtil.getHandler().post(new HideImageRunnable(ImageViewForUpload.this));
			taskPosted = true;
		}
	}
}
