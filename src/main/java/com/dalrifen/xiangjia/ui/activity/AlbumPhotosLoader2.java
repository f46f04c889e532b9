package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;
import android.support.v4.a.a_2;

import com.dalrifen.xiangjia.data.AlbumPhotoSource;
import com.dalrifen.xiangjia.model.Album;

import java.util.ArrayList;

/**
 * Loads one album's photo list through an AlbumPhotoSource that is built once, in the constructor.
 */
public class AlbumPhotosLoader2 extends a_2
{
    private Album album;
    private AlbumPhotoSource dataSource;
    private ArrayList photos;

    @Override
    public void b(Object obj)
    {
        deliverPhotos((ArrayList)obj);
    }

    @Override
    public Object d()
    {
        return loadPhotos();
    }

    public AlbumPhotosLoader2(Context context, Album album1)
    {
        super(context);
        album = album1;
        dataSource = new AlbumPhotoSource(album);
    }

    public ArrayList loadPhotos()
    {
        return dataSource.query();
    }

    @Override
    protected void j()
    {
        k();
    }

    @Override
    protected void q()
    {
        // Drops the kept list after m().
        m();
        if (photos != null)
            photos = null;
    }

    /**
     * The list is always kept in photos, but it is passed on to super.b only when f() returns
     * true.
     */
    public void deliverPhotos(ArrayList arraylist)
    {
        photos = arraylist;
        if (f())
            super.b(arraylist);
    }
}
