/*
 * Holds the album listener and the photo task callback registered for one album.
 */
package com.dalrifen.xiangjia.upload;

class UploadRecord
{
    /**
     * 上传结果监听
     */
    AlbumUploadListener listener;

    /**
     * 任务回调
     */
    UploadTaskCallback taskCallback;
}
