/*
 * Creates an album on a worker thread and reports the outcome to a UI Handler. run calls
 * createAlbum, which stores the album and photos through AlbumSyncService, starts the album
 * upload, and wraps the returned code together with the Bundle the service filled in. The job
 * framework then hands that result to onComplete, which turns it into a Handler message. A code of
 * 0 means success.
 */
package com.dalrifen.xiangjia.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalrifen.xiangjia.app.AppSettings;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.service.UploadService;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.Job;
import com.dalrifen.xiangjia.util.JobContext;
import com.dalrifen.xiangjia.util.JobListener;

import java.util.ArrayList;

/**
 * Task class for creating an album with photos.
 *
 */
public class CreateAlbumTask implements Job, JobListener {
    private Handler handler;
    private Album album;
    /**
     * Never null, because the constructor replaces a null list with an empty one.
     */
    private ArrayList photos;
    private User user;

    @Override
    public Object run(JobContext paramJobContext) {
        return createAlbum(paramJobContext);
    }

    public CreateAlbumTask(Album album, Handler handler, User user, ArrayList photos) {
        this.handler = handler;

        if (photos == null) {
            this.photos = new ArrayList();
        } else {
            this.photos = photos;
        }

        this.album = album;
        this.user = user;
    }

    @Override
    public void onComplete(Future dataLoader) {

        JobResult result = (JobResult)dataLoader.getResult();
        int code = result.getResultCode();
        // Both values come from the Bundle filled by AlbumSyncService.createAlbum. A missing key
        // reads as 0.
        long localId = result.getData().getLong("RESULT_DATA_ALBUM_LOCAL_ID");
        int duplicatedPhotoCount = result.getData().getInt("RESULT_DATA_DUPLICATED_PHOTO_COUNT");
        if(code == 0) {
            if (AppSettings.getInstance().isNewUser()) {
                EventLogger.logEvent("newUser_createAlbum_success");
            }

            EventLogger.logEventId(380011);

            // Success message: what is 1, obj is the album's local id as a boxed long, and arg1 is
            // the count of duplicated photos.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = localId;
            msg.arg1 = duplicatedPhotoCount;
            handler.sendMessage(msg);
        } else {
            // Failure message: what is 0 and arg1 holds the nonzero result code.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = code;
            handler.sendMessage(msg);
        }
    }

    public JobResult createAlbum(JobContext jobContext) {
        Context context = GalleryAppImpl.getAppContext();
        Bundle bundle = new Bundle();
        // The same Bundle is read back in onComplete. The upload below starts whatever code this
        // call returns.
        int code = AlbumSyncService.createAlbum(context.getContentResolver(), user, album, photos, bundle);

        // Upload files
        UploadService.startUploadAlbum(context, user, album);

        JobResult result = new JobResult();
        result.setData(bundle);
        result.setResultCode(code);

        return result;
    }
}
