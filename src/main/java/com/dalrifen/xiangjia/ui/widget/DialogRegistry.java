/*
 * Static map from owner class to the list of dialogs shown for it.
 */
package com.dalrifen.xiangjia.ui.widget;

import java.util.HashMap;

public class DialogRegistry {
	
	private final static String TAG = DialogRegistry.class.getSimpleName();

	static HashMap dialogsByClass = new HashMap();

}
