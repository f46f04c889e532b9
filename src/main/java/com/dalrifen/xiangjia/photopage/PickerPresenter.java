/*
 * Extends PhotoModel with the current item and its index, a readiness flag, and callbacks for
 * back, finish and choosing an item by path and index.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.ui.PhotoModel;

public interface PickerPresenter extends PhotoModel {
    public abstract MediaItem getCurrentItem();

    public abstract int getIndex();

    public abstract boolean isReady();

    public abstract void onBack();

    public abstract void onFinish();

    public abstract void onItemChosen(MediaPath mediapath, int i);
}
