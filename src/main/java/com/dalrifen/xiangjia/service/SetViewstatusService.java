/*
 * Sends the stored visibility statuses to the server each time the service is started, as one
 * Volley request whose response goes to ViewStatusListener.
 */
package com.dalrifen.xiangjia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.data.ViewStatusManager;
import com.dalrifen.xiangjia.protocol.message.ViewStatusItem;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.net.NetworkHelper;

/**
 * 设置是否可见的服务
 */
public class SetViewstatusService extends Service {

	private ViewStatusItem[] viewStatuses;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		viewStatuses = ViewStatusManager.getStatuses(this);
		// A null or empty status array means nothing is sent.
		if (viewStatuses != null && viewStatuses.length > 0) {
			// The policy set next gives a 15000 ms timeout, zero retries and a backoff multiplier
			// of 0, so a slow server fails the request once rather than causing a resend.
			Request request = ApiService.setViewStatusAsync(
					AccountHelper.getCurrentUser(this), viewStatuses,
					new ViewStatusListener(this), null);
			// 设置超时
			request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 0.0F));
			NetworkHelper.addRequest(request);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
