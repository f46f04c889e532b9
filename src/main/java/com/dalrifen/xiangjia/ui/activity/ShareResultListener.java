/*
 * Callback that receives share screen updates as a Bundle.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

public interface ShareResultListener {

	public void onResult(Bundle data);
}
