/*
 * Each notification kind has its own fixed id, so a new call replaces the previous one of that
 * kind. All of them go through notify, which creates the channel on Android 8 and later before
 * posting.
 */
package com.dalrifen.xiangjia.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalrifen.xiangjia.R;

/**
 * Status bar notifications: the upload queue's progress (id 36866), the upgrade download's
 * progress (id 36865) and a one-off message.
 */
public class NotificationHelper {

    private static final int ID_DOWNLOAD = 36865;
    private static final int ID_UPLOAD = 36866;
    private static final int ID_MESSAGE = 36867;
    /**
     * Channel id; below Android 8 the builder ignores it.
     */
    private static final String CHANNEL = "xiangjia";

    public static void showUploadProgress(Context context, String title, int percent, String text, PendingIntent intent) {
        // Ongoing until percent reaches 100, so the user can't swipe it away mid-upload.
        // Alert-once keeps every update after the first silent.
        notify(context, ID_UPLOAD, builder(context, android.R.drawable.stat_sys_upload, title, text, intent)
                .setProgress(100, percent, false).setOngoing(percent < 100).setOnlyAlertOnce(true));
    }

    /**
     * Takes text before title, the reverse of showUploadProgress.
     */
    public static void showProgress(Context context, String text, int percent, String title, PendingIntent intent) {
        notify(context, ID_DOWNLOAD, builder(context, android.R.drawable.stat_sys_download, title, text, intent)
                .setProgress(100, percent, false).setOngoing(percent < 100).setOnlyAlertOnce(true));
    }

    public static void showNotification(Context context, String title, String ticker, String text, PendingIntent intent) {
        // Auto-cancel removes it when it is tapped.
        notify(context, ID_MESSAGE, builder(context, android.R.drawable.stat_sys_upload_done, title, text, intent)
                .setTicker(ticker).setAutoCancel(true));
    }

    /**
     * Takes any id; pass one of the three values above to remove that kind.
     */
    public static void cancel(Context context, int id) {
        manager(context).cancel(id);
    }

    private static NotificationCompat.Builder builder(Context context, int icon, String title, String text, PendingIntent intent) {
        return new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(icon)
                .setContentTitle(title).setContentText(text).setContentIntent(intent);
    }

    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManager nm = manager(context);
        // The channel is created once and then reused; low importance means no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Posting with an existing id updates that notification in place.
        nm.notify(id, builder.build());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
