/*
 * Lays out the album selection page and stores the resulting geometry on the owning
 * AlbumSelectPage for others to read. onLayout sets the slot layer, then computes topOffset,
 * slotHeight and slotWidth from the size and two dimension resources, lays out the slot view in
 * that box, rebuilds the translation matrix and points the thumbnail cache at the same top offset.
 * render applies the matrix to the canvas around normal child rendering.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.RenderComponent;
import com.dalrifen.xiangjia.ui.RenderCanvas;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.util.MathUtil;

class AlbumSelectLayout extends RenderComponent {
    final AlbumSelectPage owner;
    /**
     * This 4x4 matrix is rebuilt on every onLayout and only read by render.
     */
    private float[] matrix;

    AlbumSelectLayout(AlbumSelectPage owner) {
        this.owner  = owner;
        this.matrix = new float[16];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The slot layer covers the whole area, unlike the slot view below.
        this.owner.slotLayer.layout(0, 0, right - left, bottom - top);
        // In upload mode the slot view starts at the top edge. Otherwise it starts below a gap
        // read from a dimension resource.
        if( this.owner.uploadPhotoPage) {
            this.owner.topOffset = 0;
        } else {
            this.owner.topOffset = this.owner.activity.getResources().getDimensionPixelSize(2131296356);
        }

        // Slot height leaves out the bottom bar, e.g. 1280 tall with a 96 bar gives 1184.
        int bottomBarHeight = this.owner.activity.getResources().getDimensionPixelSize(2131296357);
        // slotHeight is the bottom edge passed to layout, not a height. With topOffset 120 and
        // slotHeight 1184, the slot view is 1064 pixels tall.
        this.owner.slotHeight = bottom - top - bottomBarHeight;
        this.owner.slotWidth  = right - left;
        // The renderer is set before layout so the slot view has its presenter when it is sized.
        this.owner.slotView.setRenderer(this.owner.selectionPresenter);
        this.owner.slotView.layout(0, this.owner.topOffset, this.owner.slotWidth, this.owner.slotHeight);
        // Moves the origin to the view centre and back by density along z; render applies this
        // matrix.
        MathUtil.setTranslation(this.matrix, (right - left) / 2, (bottom - top) / 2, -this.owner.density);
        // Keeps the thumbnail cache offset equal to the slot view's top offset.
        ThumbnailCache.getInstance(this.owner.activity).setOffset(0, this.owner.topOffset);
    }

    @Override
    protected void render(RenderCanvas canvas) {
        // restore must pair with save so the translation does not leak into later drawing.
        canvas.save(4);
        canvas.multiplyMatrix(this.matrix, 0);
        super.render(canvas);
        canvas.restore();
    }
}
