/*
 * Per-photo outcome callbacks, stored by UploadRegistry as its recycle listener; cancellations and
 * errors also pass the UploadHandle, and errors a PhotoState.
 */
package com.dalrifen.xiangjia.upload;

import com.dalrifen.xiangjia.model.Photo;

public interface UploadResultListener
{
    void onPhotoCancelled(UploadHandle handle, Photo photo,
            String albumRemoteId);

    void onPhotoError(UploadHandle handle, Photo photo, PhotoState state,
            String albumRemoteId);

    void onPhotoUploaded(Photo photo, String albumRemoteId);

}
