/*
 * An AsyncTaskLoader that runs dataSource.query() on a background thread and keeps the last list
 * it delivered. onStartLoading always forces a new query, even when a list is already kept, so
 * every start queries again.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalrifen.xiangjia.data.AlbumPhotoSource;
import com.dalrifen.xiangjia.model.Album;

import java.util.ArrayList;

/**
 * Loads one album's photo list through an AlbumPhotoSource that is built once, in the constructor.
 */
public class AlbumPhotoSourceLoader extends AsyncTaskLoader
{
    private Album album;
    private AlbumPhotoSource dataSource;
    private ArrayList photos;

    @Override
    public void deliverResult(Object obj)
    {
        deliverPhotos((ArrayList)obj);
    }

    @Override
    public Object loadInBackground()
    {
        return loadPhotos();
    }

    public AlbumPhotoSourceLoader(Context context, Album album1)
    {
        super(context);
        album = album1;
        // The source is tied to the album passed here; showing another album needs a new loader.
        dataSource = new AlbumPhotoSource(album);
    }

    public ArrayList loadPhotos()
    {
        return dataSource.query();
    }

    @Override
    protected void onStartLoading()
    {
        forceLoad();
    }

    @Override
    protected void onReset()
    {
        // Drops the kept list after onStopLoading().
        onStopLoading();
        if (photos != null)
            photos = null;
    }

    /**
     * The list is always kept in photos, but it is passed on to super.deliverResult only when isStarted() returns
     * true.
     */
    public void deliverPhotos(ArrayList arraylist)
    {
        photos = arraylist;
        // While stopped the list is still stored, but the caller receives nothing until a later
        // start runs a new query.
        if (isStarted())
            super.deliverResult(arraylist);
    }
}
