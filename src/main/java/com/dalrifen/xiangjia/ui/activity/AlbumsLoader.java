package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;
import android.support.v4.a.a_2;

import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;

import java.util.List;

/**
 * Loads albums for one album through AlbumDao. Each call to d() runs a new query.
 */
public class AlbumsLoader extends a_2
{
    private List albums;
    private Album album;

    @Override
    public void b(Object obj)
    {
        deliverAlbums((List)obj);
    }

    @Override
    public Object d()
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
    protected void j()
    {
        k();
    }

    @Override
    protected void q()
    {
        m();
        if (albums != null)
            albums = null;
    }

    /**
     * The list is always kept, but it is passed on to super.b only when f() returns true.
     */
    public void deliverAlbums(List list)
    {
        albums = list;
        if (f())
            super.b(list);
    }
}
