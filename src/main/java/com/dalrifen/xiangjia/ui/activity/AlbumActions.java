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
 * Static hub that forwards album events to every registered AlbumChangeListener2.
 */
public class AlbumActions
  extends BroadcastReceiver
{
/**
 * Shared by all callers; a listener stays referenced until removeListener is called.
 */
public static List<AlbumChangeListener2> listeners = Collections.synchronizedList(new ArrayList());

public void onReceive(Context paramContext, Intent paramIntent) {}

public static void dispatchAlbumStateChanged(Album album, int paramInt)
{
  // Listeners run in registration order on the caller's thread.
  Iterator localIterator = listeners.iterator();
  while (localIterator.hasNext())
  {
    ((AlbumChangeListener2)localIterator.next()).onAlbumStateChanged(album, paramInt);
  }
}

public static void dispatchMembersAdded(Album album, int paramInt, List paramList)
{
  Iterator localIterator = listeners.iterator();
  while (localIterator.hasNext())
  {
    ((AlbumChangeListener2)localIterator.next()).onMembersAdded(album, paramInt, paramList);
  }
}

public static void dispatchMembersRemoved(Album album, int paramInt, List paramList)
{
  Iterator localIterator = listeners.iterator();
  while (localIterator.hasNext())
  {
    ((AlbumChangeListener2)localIterator.next()).onMembersRemoved(album, paramInt, paramList);
  }
}

public static void addListener(AlbumChangeListener2 listener)
{
  // Removing first keeps each listener registered at most once and moves a re-added one to the
  // end.
  removeListener(listener);
  listeners.add(listener);
}

public static void removeListener(AlbumChangeListener2 listener)
{
  listeners.remove(listener);
}
}
