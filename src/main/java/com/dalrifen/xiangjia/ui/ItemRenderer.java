/*
 * Base for drawing grid slots: subclasses implement refresh, drawItem and drawBackground and use
 * drawFrame and drawContent as helpers.
 */
package com.dalrifen.xiangjia.ui;

import com.dalrifen.xiangjia.data.MediaPath;

/**
 * Draws one slot of the grid, centred on the canvas origin.
 */
public abstract class ItemRenderer {
    /**
     * Called once before each frame.
     */
    public abstract void refresh();

    public abstract void drawItem(RenderCanvas canvas, Texture content, int width, int height, int rotation, MediaPath path, int displayMode, int state, boolean active, int iconPosition, boolean checked, boolean pressed);

    public abstract void drawBackground(RenderCanvas canvas, int width, int height);

    protected void drawFrame(RenderCanvas canvas, ResourceTexture frame, int x, int y, int width, int height) {
        frame.draw(canvas, x, y, width, height);
    }

    /**
     * Draws the content turned by rotation about the centre of the given rectangle; a slot whose
     * content is not loaded yet has none.
     */
    protected void drawContent(RenderCanvas canvas, Texture content, int x, int y, int width, int height, int rotation) {
        if (content == null) {
            return;
        }
        // The save and restore pair undoes the translate and rotate, so later drawing on the
        // canvas is unaffected.
        canvas.save(-1);
        canvas.translate(x + width / 2, y + height / 2);
        canvas.rotate(rotation);
        // Odd quarter turns swap width and height so the rotated content fills the rectangle.
        // Example: a 200x100 slot at 90 degrees draws 100x200 at (-50, -100). A rotation of -90
        // also swaps, while 45 divides down to 0 and does not.
        if ((rotation / 90 & 1) == 1) {
            int w = width;
            width = height;
            height = w;
        }
        content.draw(canvas, -width / 2, -height / 2, width, height);
        canvas.restore();
    }
}
