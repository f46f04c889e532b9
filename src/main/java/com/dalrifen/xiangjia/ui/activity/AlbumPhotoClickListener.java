/*
 * One is created for each bound photo and captures that Photo. Once the click animation ends, it
 * starts PhotoViewActivity for a result, with the photo's image-set index and the fragment's album
 * in the extras.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.ui.widget.AnimatedClickListener;

/**
 * Opens the photo viewer at this photo's place in the image set.
 */
class AlbumPhotoClickListener extends AnimatedClickListener
{
    final AlbumPhotosAdapter adapter;
    private final Photo photo;

    AlbumPhotoClickListener(AlbumPhotosAdapter albumphotosadapter, Photo photo)
    {
        super();
        adapter = albumphotosadapter;
        this.photo = photo;
    }

    @Override
    public void onClickAfterAnimation(View view)
    {
        // This is the index handlePhotos assigned by counting only Photo items, so it differs from
        // the adapter position whenever placeholders come before the photo.
        int i = photo.getmImageSetIndex();
        Intent intent = new Intent(adapter.fragment.getActivity(), PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index-hint", i);
        bundle.putParcelable("album_obj", adapter.fragment.album);
        intent.putExtras(bundle);
        // Request code 32896 identifies this launch when the result comes back to the fragment.
        adapter.fragment.startActivityForResult(intent, 32896);
    }
}
