package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.os.Message;

import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.upload.PhotoState;
import com.dalrifen.xiangjia.upload.UploadHandle;
import com.dalrifen.xiangjia.upload.UploadResultListener;

/**
 * Turns upload callbacks into messages for activity.uploadHandler: what 1 means uploaded, 2
 * updated and 3 error.
 */
class UploadProgressListener
    implements UploadResultListener
{
    /**
     * Its uploadHandler receives every message and must be set before any callback arrives, or
     * sendMessage throws a NullPointerException.
     */
    final UpLoadActivity activity;

    UploadProgressListener(UpLoadActivity uploadactivity)
    {
        activity = uploadactivity;
    }

    @Override
    public void onPhotoUploaded(Photo photo, String s)
    {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putParcelable("photo", photo);
        // Only this callback forwards its string argument, under "MYALBLENID"; every message
        // stores the photo under "photo".
        bundle.putString("MYALBLENID", s);
        message.setData(bundle);
        message.what = 1;
        // sendMessage only queues the message, so the handler processes it later on its own
        // thread, not inside this callback.
        activity.uploadHandler.sendMessage(message);
    }

    @Override
    public void onPhotoCancelled(UploadHandle uploadhandle, Photo photo, String s)
    {
        // The UploadHandle and string are dropped; only the photo reaches the handler.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putParcelable("photo", photo);
        message.setData(bundle);
        message.what = 2;
        activity.uploadHandler.sendMessage(message);
    }

    @Override
    public void onPhotoError(UploadHandle uploadhandle, Photo photo, PhotoState photostate, String s)
    {
        // The handle, PhotoState and string are dropped, so the handler cannot tell why the upload
        // failed.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putParcelable("photo", photo);
        message.setData(bundle);
        message.what = 3;
        activity.uploadHandler.sendMessage(message);
    }
}
