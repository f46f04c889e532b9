/*
 * Keeps PhotoPage's toolbars, bottom bar and download button in step with the bars' show and hide
 * events. onShow marks the bars visible and schedules their automatic hide, which PhotoPageHandler
 * carries out later. onHide hides the download button, and keeps the bottom bar up only for an
 * edited ProcessedImage.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

import com.dalrifen.xiangjia.data.MediaItem;
import com.dalrifen.xiangjia.data.ProcessedImage;
import com.dalrifen.xiangjia.ui.VisibilityListener;

class BarVisibilityListener implements VisibilityListener {
    final PhotoPage owner;

    BarVisibilityListener(PhotoPage photoPage) {
        owner = photoPage;
    }

    @Override
    public void onShow() {
        // The top bar is made visible without animation, like the bottom bar below.
        owner.toolbar.setTopVisibility(View.VISIBLE, false);
        // Both branches make the bottom bar visible without animation.
        if (owner.openAction != 0) {
            owner.toolbar.setBottomVisibility(View.VISIBLE, false);
        } else {
            owner.toolbar.setBottomVisibility(View.VISIBLE, false);
        }
        // barVisible is set before the hide is scheduled, because PhotoPageHandler's code-6 hide acts
        // only while it is true.
        owner.barVisible = true;
        owner.scheduleHideBar();
        // The bottom bar and download button are refreshed here only while the data adapter
        // reports it is not ready.
        if (!owner.dataAdapter.isReady()) {
            MediaItem mediaitem = owner.dataAdapter.getCurrentItem();
            if (owner.bottomBar != null) {
                owner.bottomBar.setVisibility(View.VISIBLE);
            }
            if (mediaitem != null) {
                // updateDownloadButton runs only when there is a current item. bottomBar is
                // null-checked, but dataAdapter is not.
                owner.updateDownloadButton();
            }
        }
    }

    @Override
    public void onHide() {
        // The download button is hidden on every hide, even when no bottom bar exists.
        owner.downloadButton.setVisibility(View.GONE);
        if (owner.bottomBar != null) {
            MediaItem mediaitem = owner.dataAdapter.getCurrentItem();
            // When the bars hide, the bottom bar stays up only for an edited ProcessedImage, and
            // its edit panel is shown. The instanceof check also handles a null item.
            if ((mediaitem instanceof ProcessedImage) && ((ProcessedImage) mediaitem).edited) {
                owner.bottomBar.setVisibility(View.VISIBLE);
                owner.showEditPanel((ProcessedImage) mediaitem);
            } else {
                owner.bottomBar.setVisibility(View.GONE);
            }
        }
    }
}
