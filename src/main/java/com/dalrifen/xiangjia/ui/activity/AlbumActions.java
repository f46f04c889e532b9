/*
 * Keeps one process-wide list of AlbumEventListener objects and calls the matching callback on
 * each of them. State changes go to onAlbumChanged, membership changes to onMembersChanged and
 * photo changes to onPhotosChanged. The alias methods at the bottom only forward to one of these
 * three dispatchers. A listener stays in the list until it is removed.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrifen.xiangjia.model.Album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Static hub that forwards album events to every registered AlbumEventListener.
 */
public class AlbumActions
  extends BroadcastReceiver
{
public static List<AlbumEventListener> listeners = Collections.synchronizedList(new ArrayList());

/**
 * Received broadcasts do nothing; events reach listeners only through the static methods below.
 */
public void onReceive(Context paramContext, Intent paramIntent) {}

public static void dispatchAlbumStateChanged(Album album, int paramInt)
{
  // Listeners are called in the order they were added.
  Iterator localIterator = listeners.iterator();
  while (localIterator.hasNext())
  {
    ((AlbumEventListener)localIterator.next()).onAlbumChanged(album, paramInt);
  }
}

public static void notifyMembersChanged(Album album, int paramInt, List paramList)
{
  Iterator localIterator = listeners.iterator();
  while (localIterator.hasNext())
  {
    ((AlbumEventListener)localIterator.next()).onMembersChanged(album, paramInt, paramList);
  }
}

public static void notifyAlbumChanged(Album album, int paramInt, List paramList)
{
  Iterator localIterator = listeners.iterator();
  while (localIterator.hasNext())
  {
    ((AlbumEventListener)localIterator.next()).onPhotosChanged(album, paramInt, paramList);
  }
}

public static void addListener(AlbumEventListener listener)
{
  // Removing first keeps each listener in the list at most once, and re-adding an existing one
  // moves it to the end, so it is notified last.
  removeListener(listener);
  listeners.add(listener);
}

public static void removeListener(AlbumEventListener listener)
{
  listeners.remove(listener);
}

public static void registerListener(AlbumEventListener listener) { addListener(listener); }

public static void unregisterListener(AlbumEventListener listener) { removeListener(listener); }

/**
 * This two-argument overload reports a state change, unlike the three-argument notifyAlbumChanged,
 * which reports photo changes.
 */
public static void notifyAlbumChanged(Album album, int type) { dispatchAlbumStateChanged(album, type); }

public static void notifyChanged(Album album, int type) { dispatchAlbumStateChanged(album, type); }

public static void updateAlbum(Album album, int type) { dispatchAlbumStateChanged(album, type); }

public static void update(Album album, int type) { dispatchAlbumStateChanged(album, type); }

public static void showAlbum(Album album, int type, List list) { notifyAlbumChanged(album, type, list); }
}
