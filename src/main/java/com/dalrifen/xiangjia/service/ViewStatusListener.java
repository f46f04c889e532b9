/*
 * Volley response listener that ignores the response body and calls stopSelf on the service it was
 * given.
 */
package com.dalrifen.xiangjia.service;

import com.android.volley.Response;

/**
 * 浏览状态上报完成后停止服务
 */
class ViewStatusListener implements Response.Listener {

	private final SetViewstatusService service;

	ViewStatusListener(SetViewstatusService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object response) {
		service.stopSelf();
	}
}
