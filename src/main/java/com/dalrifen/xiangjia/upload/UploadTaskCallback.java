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
     * project 失败
     * @param handle
     *        UploadHandle
     * @param localPath
     *        本地路径
     * @param state
     *        失败原因
     */
    void onTaskFailed(UploadHandle handle, String localPath, PhotoState state);

    /**
     * project running
     * @param handle
     *        UploadHandle
     * @param localPath
     *        本地路径
     */
    void onTaskRunning(UploadHandle handle, String localPath);

    /**
     * project remove
     * @param handle
     *        UploadHandle
     * @param localPath
     *        本地路径
     */
    void onTaskRemove(UploadHandle handle, String localPath);

    /**
     * project finished
     * @param handle
     *        UploadHandle
     * @param localPath
     *        本地路径
     */
    void onTaskFinished(UploadHandle handle, String localPath);

}
