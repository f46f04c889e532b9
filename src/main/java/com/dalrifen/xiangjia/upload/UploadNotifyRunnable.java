/*
 * Runs on the main looper 500 ms after UploadNotifyService sees an album reach 100 percent: it
 * cancels notification 36866 and passes pendingCount, which the service sets before posting, to
 * notifyIfBackground.
 */
package com.dalrifen.xiangjia.upload;

import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.util.NotificationHelper;

public class UploadNotifyRunnable implements Runnable
{
    final UploadNotifyService owner;

    /**
     * 上传成功数
     */
    public int pendingCount;

    /**
     * 上传状态Runnable
     * @param owner
     *          UploadNotifyService
     */
    public UploadNotifyRunnable(UploadNotifyService owner)
    {
        this.owner = owner;
        pendingCount = 0;
    }

    @Override
    public void run()
    {
        // 上传完成清除通知栏通知
        NotificationHelper.cancel(
                GalleryAppImpl.getInstance().getApplicationContext(),
                36866);
        owner.notifyIfBackground(pendingCount);
    }

}
