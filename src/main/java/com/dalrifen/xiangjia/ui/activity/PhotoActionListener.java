/*
 * Callback that receives state updates from the album list as Bundles.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

public interface PhotoActionListener {

	void onDataChanged(Bundle data);
	
}
