/*
 * Holds a single item, given at construction, and hands it to the photo browser through the
 * PickerPresenter calls. Both index queries give 0, and only onBack reaches the view, which it
 * asks to refresh from the model.
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.app.AbstractGalleryActivity;
import com.dalrifen.xiangjia.photopage.PickerPresenter;
import com.dalrifen.xiangjia.ui.PhotoBrowserView;

/**
 * One photo for the browser: it is always the current one, at index 0, and there is nothing to
 * move to or load.
 */
public class SinglePhotoDataAdapter
    implements PickerPresenter
{

    public SinglePhotoDataAdapter(AbstractGalleryActivity galleryactivity, PhotoBrowserView photobrowserview, MediaItem mediaitem)
    {
        view = photobrowserview;
        item = mediaitem;
    }

    @Override
    public MediaItem getCurrentItem()
    {
        return item;
    }

    @Override
    public int getCurrentIndex()
    {
        return 0;
    }

    @Override
    public int getIndex()
    {
        return 0;
    }

    @Override
    public boolean isReady()
    {
        return item == null;
    }

    @Override
    public void onBack()
    {
        // Of the callbacks, only this one reaches the view.
        view.notifyModelChanged();
    }

    @Override
    public void onFinish()
    {
    }

    @Override
    public void onItemChosen(MediaPath mediapath, int i)
    {
    }

    /**
     * The index is ignored, so getCurrentItem keeps returning the item from construction.
     */
    @Override
    public void moveTo(int i)
    {
    }

    private final PhotoBrowserView view;
    private final MediaItem item;
}
