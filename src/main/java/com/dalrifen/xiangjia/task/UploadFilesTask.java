/*
 * Uploads a set of local photo files into an album on a worker thread and reports to a
 * RenderLockedHandler. The constructor keeps only paths whose files exist. run passes them, with
 * the current account's user, to UploadService.uploadPhotos. onComplete turns the returned
 * JobResult into a message.
 */
package com.dalrifen.xiangjia.task;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.UploadService;
import com.dalrifen.xiangjia.ui.RenderLockedHandler;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.Job;
import com.dalrifen.xiangjia.util.JobContext;
import com.dalrifen.xiangjia.util.JobListener;

import java.io.File;
import java.util.ArrayList;

/**
 * @Task class for adding photos to album tasks.
 *
 */
public class UploadFilesTask implements Job, JobListener {
    private RenderLockedHandler progressListener;
    private Album album;
    /**
     * Filtered when the task is built, so a file deleted afterwards is still listed here.
     */
    private ArrayList existingPaths;

    @Override
    public Object run(JobContext paramJobContext) {
        return uploadFiles(paramJobContext);
    }

    public UploadFilesTask(RenderLockedHandler progressListener, Album album, ArrayList paths) {
        this.progressListener = progressListener;
        this.album = album;
        this.existingPaths = new ArrayList();

        // A null list gives an empty set. For ["/a.jpg", "/gone.jpg"] with only the first file on
        // disk, just "/a.jpg" is kept.
        if (paths != null) {
            for (String path : (ArrayList<String>) paths) {
                File file = new File(path);
                if (file.exists()) {
                    existingPaths.add(path);
                }
            }
        }
    }

    @Override
    public void onComplete(Future dataLoader) {

        // With no loader or no listener there is nobody to notify, so the result is dropped
        // without a message.
        if (dataLoader == null || progressListener == null)
            return;

        JobResult result = (JobResult) dataLoader.getResult();
        if (result == null)
            return;

        Integer code = result.getResultCode();
        Bundle data = result.getData();

        int duplicatedCount = 0;
        // An empty Bundle and a missing key both give 0 duplicates.
        if (data != null) {
            duplicatedCount = data.getInt("RESULT_DATA_DUPLICATED_PHOTO_COUNT");
        }

        if (code == 0) {
            // Success message: what is 2 and arg1 holds the duplicate count.
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = duplicatedCount;
            progressListener.sendMessage(msg);
        } else {
            // Failure message: what is 0 and arg1 holds the result code.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = code;
            progressListener.sendMessage(msg);
        }
    }

    public JobResult uploadFiles(JobContext jobContext) {
        Context context = GalleryAppImpl.getAppContext();
        Bundle bundle = new Bundle();

        // Null when no valid account is stored. It is passed on unchanged.
        User user = AccountHelper.getCurrentUser(context);
        ContentResolver cr = context.getContentResolver();
        UploadService.uploadPhotos(context, cr, user, existingPaths, album);

        // The code is fixed at 0 and the Bundle is left empty, so onComplete reports success with
        // 0 duplicates.
        int code = 0;
        JobResult result = new JobResult();
        result.setData(bundle);
        result.setResultCode(code);

        return result;
    }
}
