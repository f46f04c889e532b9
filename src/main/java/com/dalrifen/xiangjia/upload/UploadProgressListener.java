package com.dalrifen.xiangjia.upload;

/**
 * http request progress listener
 */
interface UploadProgressListener
{
    /**
     * Bytes sent so far against the total for one request.
     */
    void onProgress(long current, long total);
}
