package com.dalrifen.xiangjia.upload;

import java.util.List;

/**
 * Album-level callbacks keyed by local album id. AlbumUploadTask calls onAlbumStart from
 * setListener and onAlbumProgress after each finished photo. When the album completes it calls
 * onAlbumRemoved, and onAlbumAborted if the upload was interrupted. onAlbumError receives the
 * states of stopped photo tasks.
 */
public interface AlbumUploadListener
{

    /**
     * album start
     * 
     * @param handle
     *            handle
     * @param localAlbumId
     *            local album id
     */
    void onAlbumStart(UploadHandle handle, Long localAlbumId);

    /**
     * album progress
     * 
     * @param handle
     *            handle
     * @param localAlbumId
     *            local album id
     * @param localPhotoPath
     *            local photo path
     * @param upload
     *            upload number
     * @param total
     *            total number
     * @param failed
     *            failed number
     */
    void onAlbumProgress(UploadHandle handle, Long localAlbumId,
            String localPhotoPath, int upload, int total, int failed);

    /**
     * aborted photos of the album
     * 
     * @param handle
     *            handle
     * @param localAlbumId
     *            local album id
     * @param localPaths
     *            local paths of aborted photos
     */
    void onAlbumAborted(UploadHandle handle, Long localAlbumId,
            List localPaths);

    /**
     * Called from notifyStarted when the first batch of requests is collected.
     */
    void onAlbumRunning(UploadHandle handle, Long localAlbumId);

    /**
     * album finished
     * 
     * @param handle
     *            handle
     * @param localAlbumId
     *            local album id
     * @param localPaths
     *            local paths of removed photos
     */
    void onAlbumRemoved(UploadHandle handle, Long localAlbumId,
            List localPaths);

    /**
     * album error
     * 
     * @param handle
     *            handle
     * @param localAlbumId
     *            local album id
     * @param failedStates
     *            states of failed photos
     */
    void onAlbumError(UploadHandle handle, Long localAlbumId, List failedStates);

}
