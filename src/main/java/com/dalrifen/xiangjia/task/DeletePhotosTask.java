/*
 * Background job that deletes a set of photos from one album and reports the outcome to a Handler.
 * run collects the photo map's values, in the map's unspecified iteration order, and passes them
 * with the current user to AlbumSyncService.deletePhotos. onComplete then turns the Integer result
 * into a message.
 */
package com.dalrifen.xiangjia.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.Future;
import com.dalrifen.xiangjia.util.Job;
import com.dalrifen.xiangjia.util.JobContext;
import com.dalrifen.xiangjia.util.JobListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Task class for deleting photos from album tasks.
 *
 */
public class DeletePhotosTask implements Job, JobListener {
    private Activity activity;
    private Handler handler;
    private Album album;
    /**
     * Only the values are used, and each must be a Photo or the cast in deletePhotos throws.
     */
    private HashMap photoMap;

    @Override
    public Object run(JobContext paramJobContext) {
        return deletePhotos(paramJobContext);
    }

    public DeletePhotosTask(Activity activity, Handler handler, Album album, HashMap photoMap) {
        this.activity = activity;
        this.handler = handler;
        this.album = album;
        this.photoMap = photoMap;
    }

    @Override
    public void onComplete(Future dataLoader) {
        // Message codes: what 1 for a zero result, otherwise what 0 with the result in arg1. A
        // null result is sent as what 0 with arg1 1, the same message as a result of 1.
        if (dataLoader.getResult() != null){
            Integer code = (Integer) dataLoader.getResult();
            if (code == 0) {

                handler.sendEmptyMessage(1);
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    }

    public Integer deletePhotos(JobContext jobContext) {
        User user = AccountHelper.getCurrentUser(activity);
        ArrayList list = new ArrayList(0);

        Iterator iterator = photoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pairs = (Map.Entry)iterator.next();
            list.add((Photo)pairs.getValue());
        }
        return  AlbumSyncService.deletePhotos(activity.getContentResolver(), user, album, list);
    }
}
