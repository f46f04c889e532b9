/*
 * Lays out the picker's slot view and album grid to fill the whole component, in local
 * coordinates. On each layout it rebuilds a 4x4 matrix around the centre from owner.ratio and sets
 * the thumbnail cache offset to zero. onDraw then multiplies that matrix into the canvas around
 * the normal child drawing.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.RenderComponent;
import com.dalrifen.xiangjia.ui.RenderCanvas;
import com.dalrifen.xiangjia.ui.ThumbnailCache;
import com.dalrifen.xiangjia.util.MathUtil;

/**
 * Lays out the picker's menu and grid at full size, and draws them under a transform built around
 * the view centre.
 */
class AlbumPickerLayout extends RenderComponent
{

    @Override
    protected void onLayout(boolean flag, int i, int j, int k, int l)
    {
        // Children get local coordinates: width k - i, height l - j.
        owner.slotView.layout(0, 0, k - i, l - j);
        // The selection presenter is set as the grid's renderer before the grid is laid out, so
        // the renderer is in place when the grid sizes itself.
        owner.albumGrid.setRenderer(owner.selectionPresenter);
        owner.albumGrid.layout(0, 0, k - i, l - j);
        // The transform is built from -owner.ratio around the centre, for example (540, 960) for a
        // 1080x1920 view.
        MathUtil.buildTransform(matrix, (k - i) / 2, (l - j) / 2, -owner.ratio);
        // Both children start at y = 0, so the shared thumbnail cache gets no offset.
        ThumbnailCache.getInstance(owner.gallery).setOffset(0, 0);
    }

    @Override
    protected void onDraw(RenderCanvas canvas)
    {
        // Canvas state is saved and restored so the matrix does not affect later drawing.
        canvas.save(4);
        canvas.multiplyMatrix(matrix, 0);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Sixteen floats hold the 4x4 transform. onLayout refills it on every layout, and onDraw only
     * reads it.
     */
    private float matrix[];
    final AlbumPickerPage owner;

    AlbumPickerLayout(AlbumPickerPage albumpickerpage)
    {
        super();
        matrix = new float[16];
        owner = albumpickerpage;
    }
}
