/*
 * Passes results from a ResultReceiver on to whichever ResultListener is set, on the thread of the
 * Handler given at construction.
 */
package com.dalrifen.xiangjia.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class SaveReceiver extends ResultReceiver {

	private ResultListener listener;

	public SaveReceiver(Handler handler) {
		super(handler);
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.os.ResultReceiver#onReceiveResult(int, android.os.Bundle)
	 */
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// With no listener set, results are dropped.
		if (listener != null) {
			listener.onResult(resultCode, resultData);
		}
	}

}
