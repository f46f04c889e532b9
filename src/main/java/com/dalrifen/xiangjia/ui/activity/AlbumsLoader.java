package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;

import java.util.List;

/**
 * Loads albums for one album through AlbumDao. Each call to loadAlbums() runs a new query.
 */
public class AlbumsLoader extends AsyncTaskLoader
{
    private List albums;
    private Album album;

    @Override
    public void deliverResult(Object obj)
    {
        deliverAlbums((List)obj);
    }

    @Override
    public Object loadInBackground()
    {
        return loadAlbums();
    }

    public AlbumsLoader(Context context, Album album1)
    {
        super(context);
        album = album1;
    }

    public List loadAlbums()
    {
        return AlbumDao.getInstance().queryByAlbum(album);
    }

    @Override
    protected void onStartLoading()
    {
        forceLoad();
    }

    @Override
    protected void onReset()
    {
        onStopLoading();
        if (albums != null)
            albums = null;
    }

    /**
     * The list is always kept, but it is passed on to super.deliverResult only when isStarted() returns true.
     */
    public void deliverAlbums(List list)
    {
        albums = list;
        if (isStarted())
            super.deliverResult(list);
    }
}
