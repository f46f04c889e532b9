/*
 * Holds a process-wide list of FriendChangeListener objects and calls each of them when
 * notifyListeners runs. addListener removes a listener before adding it again, so each one is kept
 * once.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FriendChangeReceiver extends BroadcastReceiver {
	
	/**
	 * The list is static and shared by the whole process. Listeners stay referenced until
	 * removeListener is called.
	 */
	public static List listeners = Collections.synchronizedList(new ArrayList(1));
	
	public void onReceive(Context context, Intent intent)
	{
	}
	
	/**
	 * Calls every registered listener in turn with the same list and code.
	 */
	public static void notifyListeners(List list, int i) {
        // The listener call sits in the loop's update clause, so each step both moves the iterator
        // and calls that listener.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();
		((FriendChangeListener)iterator.next()).onFriendsChanged(list, i));
	}
	
    public static void addListener(FriendChangeListener alistener)
	{
		// Removing first means a listener added twice is still called only once.
		removeListener(alistener);
		// Listeners are appended, so they are called in the order they were last added.
		listeners.add(alistener);
	}
	
    public static void removeListener(FriendChangeListener alistener)
	{
		listeners.remove(alistener);
	}
}
