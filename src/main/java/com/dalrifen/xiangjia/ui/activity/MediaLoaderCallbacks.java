/*
 * Connects the fragment's loader (id 0) to a PhotoTaskLoader for its album. When the photo list
 * arrives, it fills the fragment's photo list, initialises the status manager with the photos'
 * remote ids, shows the content and selects the starting page.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.util.TraceUtils;

import java.util.ArrayList;
import java.util.List;

class MediaLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final PhotoDetailFragment fragment;

    MediaLoaderCallbacks(PhotoDetailFragment photoDetailFragment) {
        this.fragment = photoDetailFragment;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks signature forwards to the List overload below.
        onLoadFinished(loader, (List) data);
    }

    @Override
    public Loader onCreateLoader(int loaderId, Bundle args) {
        // This trace section is closed at the start of onLoadFinished, so it spans the background
        // load.
        TraceUtils.beginSection( "mMediaItemLoader");
        return new PhotoTaskLoader(this.fragment.getActivity(), this.fragment.album);
    }

    public void onLoadFinished(Loader loader, List data) {
        TraceUtils.endSection( "mMediaItemLoader");
        TraceUtils.beginSection( "mMediaItemLoader.onLoadFinished");
        // Both photos and the status manager are filled before notifyDataSetChanged, because
        // getCount and createPage read them.
        this.fragment.photos.clear();
        this.fragment.photos.addAll(data);
        List dataSource = new ArrayList();
        for (Photo item : (List<Photo>) this.fragment.photos) {
            dataSource.add(item.getRemoteId());
        }
        this.fragment.dataManager.init(this.fragment.getActivity(), dataSource);
        this.fragment.dataManager.setListener(new PhotoLoadCallback(this));
        this.fragment.showContent();
        this.fragment.adapter.notifyDataSetChanged();
        // For a non-zero index, the ViewPager reports the selection itself. Index 0 is already
        // current, so onPageSelected is called directly to make sure the first photo's info is
        // still sent.
        if (this.fragment.currentIndex != 0) {
            this.fragment.viewPager.setCurrentItem(this.fragment.currentIndex, false);
        } else {
            this.fragment.pageChangeListener.onPageSelected(0);
        }
        TraceUtils.endSection( "mMediaItemLoader.onLoadFinished");
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
