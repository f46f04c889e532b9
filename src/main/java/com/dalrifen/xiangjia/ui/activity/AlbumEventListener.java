/*
 * onAlbumChanged and onPhotosChanged are abstract and must be implemented; the member and removal
 * callbacks default to doing nothing, so an implementer overrides them only when needed.
 */
package com.dalrifen.xiangjia.ui.activity;

import com.dalrifen.xiangjia.model.Album;

import java.util.List;

/**
 * Receives album events dispatched by AlbumActions; in this package, state code 2 follows a rename
 * and 3 a delete.
 */
public abstract interface AlbumEventListener
  {
    public abstract void onAlbumChanged (Album album, int paramInt);

    public default void onMembersChanged (Album album, int paramInt, List paramList) {}

    public abstract void onPhotosChanged (Album album, int paramInt, List paramList);

    public default void onPhotosRemoved (Album album, int paramInt, List paramList) {}
  }
