/*
 * Shows the album upload progress notification and a final summary. AlbumUploadTask calls the
 * static show, which forwards to one shared instance. showNotification turns the counts into a
 * percent and, at 100 percent, posts the shared UploadNotifyRunnable on the main thread after 500
 * ms. That runnable clears the progress notification and calls notifyIfBackground, which posts the
 * count of successful uploads only when isAppForeground reports that the app is not in front.
 */
package com.dalrifen.xiangjia.upload;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.NetworkUtil;
import com.dalrifen.xiangjia.util.NotificationHelper;
import com.dalrifen.xiangjia.util.ToastUtil;

import java.util.List;

/**
 * 
 * 上传通知
 * 
 */
public class UploadNotifyService
{
    private static final String TAG = UploadNotifyService.class.getSimpleName();
    /**
     * A single instance, so all albums share one handler and one pending runnable.
     */
    private static final UploadNotifyService INSTANCE = new UploadNotifyService();

    /**
     * 上传通知
     * @param user
     *          用户
     * @param album
     *          相册
     * @param upload
     *          已上传
     * @param total
     *          总计
     * @param failed
     *          失败
     */
    public static void show(User user, Album album, int upload, int total,
            int failed)
    {
        INSTANCE.showNotification(user, album, upload, total, failed);
    }

    /**
    * 网络错误提示
    */
    public static void showNetworkError()
    {
        // The toast appears only when the network is unavailable.
        if (!NetworkUtil.isNetworkAvailable(GalleryAppImpl.getInstance()))
        {
            ToastUtil.getInstance().show(R.string.network_error);
        }
    }

    /**
     * 上传通知
     * @param user
     *          用户
     * @param album
     *          相册
     * @param upload
     *          已上传
     * @param total
     *          总计
     * @param failed
     *          失败
     */
    private void showNotification(User user, Album album, int upload,
            int total, int failed)
    {
        Logger.d(TAG, "showNotification():" + total);
        // A zero or negative total shows nothing, which also keeps the percent below from dividing
        // by zero.
        if (total > 0)
        {
            if (upload <= 0)
            {
                EventLogger.logEventId(380038);
            }

            // Drops any pending completion runnable, so a new update within 500 ms keeps the
            // notification up.
            handler.removeCallbacks(updateRunnable);
            // Integer percent; for example, 3 of 8 gives 37.
            int progress = 100 * upload / total;

            String notificationTitle =
                    GalleryAppImpl
                            .getInstance()
                            .getResources()
                            .getString(R.string.upload_queue_notity_double,
                                    upload,total);

            String msg =
                    GalleryAppImpl.getInstance().getResources()
                            .getString(R.string.upload_queue_sumpic,
                                    String.valueOf(total));
            NotificationHelper.showUploadProgress(
                    GalleryAppImpl.getInstance().getApplicationContext(),
                    notificationTitle, progress, msg,
                    null);
            // 上传完成清除通知栏通知
            if (progress >= 100)
            {
                // The success count excludes failures, so 8 total with 2 failed gives 6; because
                // the runnable is shared, a later completion overwrites this value.
                updateRunnable.pendingCount = total - failed;
                // 延时展示，避免别的通知先展示
                handler.postDelayed(updateRunnable, 500);
                return;
            }
        }
    }

    /**
     * 通知任务
     */
    private UploadNotifyRunnable updateRunnable =
            new UploadNotifyRunnable(this);
    /*
     * 主线程
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 通知
     * @param pendingCount
     *          上传成功数
     */
    final void notifyIfBackground(int pendingCount)
    {
        // The summary is shown only when the app is not in front.
        if (!isAppForeground())
        {
            String notificationTitle = GalleryAppImpl
                    .getInstance()
                    .getResources()
                    .getString(R.string.upload_queue_notity_single,
                            pendingCount);
            // 应用不在前台时提示上传结果
            NotificationHelper.showNotification(
                    GalleryAppImpl.getInstance().getApplicationContext(),
                    GalleryAppImpl.getInstance().getResources()
                            .getString(R.string.app_name),
                    notificationTitle, notificationTitle, null);
        }
    }

    /**
     * 是否在前台
     * @return
     */
    private boolean isAppForeground()
    {
        ActivityManager activityManager =
                (ActivityManager) GalleryAppImpl.getInstance().getSystemService(
                        Context.ACTIVITY_SERVICE);
        String packageName = GalleryAppImpl.getInstance().getPackageName();
        // On API 21 and above, checks the importance of this package's process; below that,
        // compares the top task's package name.
        if (Build.VERSION.SDK_INT >= 21)
        {
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
            {
                if (packageName.equals(appProcess.processName))
                {
                    // A matching process counts as foreground only at IMPORTANCE_FOREGROUND.
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
            // When no process matches, the app counts as foreground, so no summary is posted.
            return true;
        }
        else
        {
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager
                    .getRunningTasks(1);
            if (runningTaskInfoList != null && runningTaskInfoList.size() > 0)
            {
                String topActivityName = runningTaskInfoList.get(0).topActivity
                        .getPackageName();
                if (packageName.equals(topActivityName))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            // An empty task list also counts as foreground.
            return true;
        }
    }
}
