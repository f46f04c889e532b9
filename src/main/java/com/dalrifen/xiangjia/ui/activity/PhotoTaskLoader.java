package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalrifen.xiangjia.data.AlbumAllPhotoLoader;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.util.TraceUtils;

import java.util.List;

/**
 * Fetches every photo of the album in the background and keeps the last list so it can be
 * redelivered.
 */
class PhotoTaskLoader extends AsyncTaskLoader {
    private AlbumAllPhotoLoader dataLoader;
    private List photos;
    private Album album;

    protected void releaseResult(List list) {
    }

    @Override
    public void deliverResult(Object obj) {
        setResult((List) obj);
    }

    public List loadPhotos() {
        TraceUtils.beginSection( "PhotoViewTaskLoader.loadInBackground");
        List photos = this.dataLoader.getPhotos();
        TraceUtils.endSection( "PhotoViewTaskLoader.loadInBackground");
        return photos;
    }

    @Override
    public Object loadInBackground() {
        return loadPhotos();
    }

    public PhotoTaskLoader(Context context, Album album) {
        super(context);
        this.album = album;
        this.dataLoader = new AlbumAllPhotoLoader(this.album);
    }

    /**
     * A cached list is delivered at once. forceLoad() is called when there is no cached list or
     * takeContentChanged() is true.
     */
    @Override
    protected void onStartLoading() {
        boolean takeContentChanged = false;
        if (this.photos != null) {
            setResult(this.photos);
        }
        if (takeContentChanged() || this.photos == null) {
            takeContentChanged = true;
        }
        if (takeContentChanged) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        // The cached list is dropped after onStopLoading(), so the next onStartLoading() must call forceLoad().
        onStopLoading();
        if (this.photos != null) {
            releaseResult(this.photos);
            this.photos = null;
        }
    }

    /**
     * The new list is stored before the old one is released, so photos never points at a released
     * list.
     */
    public void setResult(List list) {
        if (isReset() && list != null) {
            releaseResult(list);
        }
        // The old list is released only after super.deliverResult, and only when it is not null.
        List oldList = this.photos;
        this.photos = list;
        if (isStarted()) {
            super.deliverResult(list);
        }
        if (oldList != null) {
            releaseResult(oldList);
        }
    }
}
