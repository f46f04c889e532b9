package com.dalrifen.xiangjia.ui.activity;

import java.util.List;

/**
 * Receives the list and code passed to AlbumChangeReceiver.notifyListeners.
 */
public interface AlbumChangeListener3
{
	void onAlbumChanged(List list, int i);
}
