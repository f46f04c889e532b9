package com.dalrifen.xiangjia.upload;

/**
 * upload callback
 * 
 */
public interface UploadTaskCallback
{

    /**
     * project upload
     * @param handle
     *        UploadHandle
     * @param localPath
     *        本地路径  项目上传
     */
    void onTaskStart(UploadHandle handle, String localPath);

    /**
     * project Progress
     * @param handle
     *        UploadHandle
     * @param localPath
     *        本地路径
     * @param uploadedBytes
     *        已传字节
     * @param totalBytes
     *        所有字节
     */
    void onTaskProgress(UploadHandle handle, String localPath,
            long uploadedBytes, long totalBytes);

    /**
     * project 是否完成
     * @param handle
     *        UploadHandle
     * @param localPath
     *        本地路径
     * @param success
     *        是否成功
     */
    void onTaskDone(UploadHandle handle, String localPath, PhotoState success);

    /**
     * project pause
     * @param handle
     *        UploadHandle
     * @param localPath
     *        本地路径
     */
    void onTaskPause(UploadHandle handle, String localPath);

    /**
     * project remove
     * @param handle
     *        UploadHandle
     * @param localPath
     *        本地路径
     */
    void onTaskRemove(UploadHandle handle, String localPath);

    /**
     * project error
     * @param handle
     *        UploadHandle
     * @param localPath
     *        本地路径
     */
    void onTaskError(UploadHandle handle, String localPath);

}
