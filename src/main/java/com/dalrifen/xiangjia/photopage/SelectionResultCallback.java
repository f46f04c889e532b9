/*
 * Listens to PhotoPage's data for selection and loading events. onItemSelected copies the index,
 * the item path and selectedPaths into the page's result intent and reports RESULT_OK, refreshing
 * the current item when there is one. onDone hides the spinner and then either refreshes the
 * current item or, when the adapter is ready and the page is resumed, finishes the page's state.
 */
package com.dalrifen.xiangjia.photopage;

import android.app.Activity;

import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.data.ProcessedImage;
import com.dalrifen.xiangjia.data.DataListener;
import com.dalrifen.xiangjia.util.MathUtil;

class SelectionResultCallback implements DataListener {
    final PhotoPage owner;

    SelectionResultCallback(PhotoPage photoPage) {
        owner = photoPage;
    }

    @Override
    public void onItemSelected(int i, MediaPath mediapath) {
        // Each call rewrites the result, so the state result carries the latest index and
        // selection.
        owner.indexHint = i;
        owner.resultIntent.putExtra("index-hint", i);
        if (mediapath != null) {
            owner.resultIntent.putExtra("media-item-path", mediapath.toString());
            MediaItem mediaitem = owner.dataAdapter.getCurrentItem();
            if (mediaitem != null) {
                // The edit panel is shown only for a ProcessedImage while the page is resumed;
                // setCurrentItem runs either way.
                if ((mediaitem instanceof ProcessedImage) && owner.resumed) {
                    owner.showEditPanel((ProcessedImage) mediaitem);
                }
                owner.setCurrentItem(mediaitem);
            }
        } else {
            // A null path removes the previous path extra so the result does not name an item that
            // is no longer selected.
            owner.resultIntent.removeExtra("media-item-path");
        }
        owner.resultIntent.putExtra("select-path", owner.selectedPaths);
        owner.setStateResult(Activity.RESULT_OK, owner.resultIntent);
    }

    @Override
    public void onProgress(long l, boolean flag) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDone() {
        MathUtil.setSpinnerVisibility(owner.galleryActivity, false);
        // When the adapter is ready but the page is paused, nothing happens here.
        if (!owner.dataAdapter.isReady()) {
            MediaItem mediaitem = owner.dataAdapter.getCurrentItem();
            if (mediaitem != null) {
                if ((mediaitem instanceof ProcessedImage) && owner.resumed) {
                    owner.showEditPanel((ProcessedImage) mediaitem);
                }
                owner.setCurrentItem(mediaitem);
            }
        } else if (owner.resumed) {
            owner.galleryActivity.getStateManager().finishState(owner);
        }
    }
}
