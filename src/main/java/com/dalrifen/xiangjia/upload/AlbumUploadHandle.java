/*
 * Pairs an album upload task with the observer it was registered with, and serves as the handle
 * passed to listeners.
 */
package com.dalrifen.xiangjia.upload;

class AlbumUploadHandle implements UploadHandle
{
    /**
     * 相册上传任务
     */
    final AlbumUploadTask task;

    /**
     * 观测者
     */
    private final UploadObserver observer;

    AlbumUploadHandle(AlbumUploadTask task, UploadObserver observer)
    {
        super();
        this.task = task;
        this.observer = observer;
    }

}
