/*
 * Callback for friend list changes, called with whatever list and code
 * FriendChangeReceiver.notifyListeners receives.
 */
package com.dalrifen.xiangjia.ui.activity;

import java.util.List;

/**
 * Receives the list and code passed to FriendChangeReceiver.notifyListeners.
 */
public interface FriendChangeListener
{
	void onFriendsChanged(List list, int i);
}
