/*
 * One callback with no arguments, so a listener must read the source again itself.
 */
package com.dalrifen.xiangjia.data;

public interface ContentListener {
	void onContentDirty();
}
