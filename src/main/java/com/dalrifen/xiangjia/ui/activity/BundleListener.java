package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

/**
 * Callback that receives a result as a Bundle.
 */
public interface BundleListener {
	public void onResult(Bundle data);
}
