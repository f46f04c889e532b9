package com.dalrifen.xiangjia.service;

import android.os.Bundle;

/**
 * Receives SaveService results. resultCode is the handler's status, and resultData may be null.
 */
public interface ResultListener {

	/**
	 * 结果回调
	 * 
	 * @param resultCode
	 * @param resultData
	 */
	public void onResult(int resultCode, Bundle resultData);

}
