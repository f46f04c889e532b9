/*
 * Lays out PhotoPage's browser view to fill this component and resets the shared thumbnail cache
 * offset to zero. It also clears the render buffer before each background is drawn.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.RenderComponent;
import com.dalrifen.xiangjia.ui.RenderCanvas;
import com.dalrifen.xiangjia.ui.ThumbnailCache;

class PhotoBrowserLayout extends RenderComponent {

    final PhotoPage owner;

    PhotoBrowserLayout(PhotoPage owner) {
        this.owner = owner;
    }

    @Override
    protected void renderBackground(RenderCanvas canvas) {
        // The buffer is cleared on every frame.
        canvas.clearBuffer();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The browser fills the whole area and the cache offset is 0, 0, since this page has no
        // top offset.
        this.owner.browserView.layout(0, 0, right - left, bottom - top);
        // ThumbnailCache is a shared instance, and the select layouts set their own offsets, so
        // this page writes its own zero offset on each layout.
        ThumbnailCache.getInstance(this.owner.activity).setOffset(0, 0);
    }
}
