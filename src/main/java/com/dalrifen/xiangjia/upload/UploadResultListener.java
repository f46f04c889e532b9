package com.dalrifen.xiangjia.upload;

import com.dalrifen.xiangjia.model.Photo;

/**
 * Per-photo result callbacks. UploadRegistry stores one of these under the single key "recycle".
 */
public interface UploadResultListener
{
    void onPhotoUpdated(UploadHandle handle, Photo photo,
            String contendDisposition);

    void onPhotoError(UploadHandle handle, Photo photo, PhotoState state,
            String contendDisposition);

    void onPhotoUploaded(Photo photo, String contendDisposition);

}
