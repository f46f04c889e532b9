/*
 * Keeps one ongoing notification that lists the titles of albums with new photos. A caller uses
 * refresh to send an intent, and the IntentService runs onHandleIntent on its worker thread, one
 * intent at a time. That method reads the current user, a boolean preference and the keys of
 * AlbumSyncService.albumNewPhotoIds, and looks each key up in the album cache. It then either
 * cancels the notification or posts it again under the same id.
 */
package com.dalrifen.xiangjia.notify;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.app.GalleryAppImpl;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.AppPrefs;

import java.util.ArrayList;

/**
 * 常驻通知：列出有新照片的专辑，专辑更新提醒关闭或没有新照片时清除
 */
public class KeepAliveNotifyService extends IntentService {

	/**
	 * Every post and cancel uses this one id, so each run replaces or removes the single
	 * notification and never adds a second one.
	 */
	private static final int NOTIFY_ID = 36880;
	private static final String CHANNEL_ID = "album_update";

	public KeepAliveNotifyService() {
		super(KeepAliveNotifyService.class.getName());
	}

	/** 每次专辑列表同步成功后刷新通知 */
	public static void refresh() {
		Context context = GalleryAppImpl.getAppContext();
		// startService only queues the intent, so the lookups run later on the service's worker
		// thread and not on the caller's thread.
		context.startService(new Intent(context, KeepAliveNotifyService.class));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		User user = AccountHelper.getCurrentUser(this);
		ArrayList<String> titles = new ArrayList<String>();
		// With no signed-in user, or with the "ablumupdateswicth" preference false, titles stays
		// empty and the notification is cancelled below.
		if (user != null && AppPrefs.getBooleanPref(this, "ablumupdateswicth")) {
			// The keys are copied into a new list before the loop, so the loop walks a snapshot
			// and not the map's live key view.
			for (Object remoteId : new ArrayList(AlbumSyncService.albumNewPhotoIds.keySet())) {
				// Each key is cast to String and looked up for this user. Albums missing from the
				// cache are skipped, so titles can be shorter than the key set.
				Album album = AlbumDao.getAlbumCache().findByRemoteId(user, (String) remoteId);
				if (album != null) {
					titles.add(album.getTitle());
				}
			}
		}
		// An empty list means there is nothing to show, so any earlier notification is removed and
		// no channel or builder is created.
		if (titles.isEmpty()) {
			manager.cancel(NOTIFY_ID);
			return;
		}

		Notification.Builder builder;
		// From Android O on, a notification must name a channel, so the low-importance channel is
		// created before the builder uses its id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		launch.putExtra("FROM", "NOTIFICATION");
		// FLAG_UPDATE_CURRENT makes an existing pending intent take this launch intent's extras,
		// so a tap always carries the FROM extra.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launch,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Titles are joined with ", ", so two albums named Trip and Family show as "Trip, Family".
		// setOngoing keeps the notification from being swiped away.
		builder.setSmallIcon(android.R.drawable.ic_menu_gallery)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(TextUtils.join(", ", titles))
				.setContentIntent(contentIntent)
				.setOngoing(true);
		manager.notify(NOTIFY_ID, builder.build());
	}
}
