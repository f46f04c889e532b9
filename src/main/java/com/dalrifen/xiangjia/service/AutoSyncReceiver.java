/*
 * Logs the charging state carried by every broadcast it receives. When the broadcast is a
 * connectivity change and a network is available, it also asks UploadService to upload all pending
 * photos for the current account.
 */
package com.dalrifen.xiangjia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.NetworkUtil;

/**
 * 自动上传广播接收器
 */
public class AutoSyncReceiver extends BroadcastReceiver {

	private static final String TAG = AutoSyncReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		// 仅记录充电状态
		try {
			// Extras missing from the intent default to -1, so a connectivity broadcast with no
			// battery data logs false for all three flags.
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;

			int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
					-1);
			boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
			boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

			Logger.debug(TAG, "isCharging " + isCharging);
			Logger.debug(TAG, "usbCharge " + usbCharge);
			Logger.debug(TAG, "acCharge " + acCharge);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			handleConnectivityChange(context, intent);
		}

	}

	/**
	 * 移动网络或Wi-Fi状态改变
	 * 
	 * @param context
	 * @param intent
	 */
	private void handleConnectivityChange(Context context, Intent intent) {
		Logger.debug(TAG, "handleConnectivityAction");
		if (NetworkUtil.isNetworkAvailable(context)) {// 只要连上网络就尝试自动上传
			// The user from AccountHelper is passed on unchecked; UploadService's handler does
			// nothing when it is null.
			User user = AccountHelper.getCurrentUser(context);
			UploadService.startUploadAll(context, user);
		}

	}

}
