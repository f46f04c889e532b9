/*
 * Renders one grid cell and its selection overlay around an origin at the cell's center. drawItem
 * draws the content first, adjusts the frame for rotation and may add a centered hint. It then
 * picks one overlay: the frame icon for locked paths, a state icon for selected paths, or the
 * plain selection marker for the rest. Whether selection overlays appear depends on visible, which
 * only refresh() updates from the SelectionManager, so refresh must run before drawing to reflect
 * a change of mode.
 */
package com.dalrifen.xiangjia.ui;

import android.content.Context;
import android.text.Layout;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.data.MediaPath;
import com.dalrifen.xiangjia.util.MathUtil;

import java.util.ArrayList;

public class SelectionPresenter extends BaseOverlayItem {
    public static int STYLE_ONE = 1;
    public static int STYLE_TWO = 2;
    private final Context context;
    private final SelectionManager settings;
    private final int textSize = 14;
    private final int textColor = -1;
    private final int padding = 10;
    private Texture overlay;
    private int cachedWidth;
    /**
     * Passed to drawStateIcon as the style. It starts at 0, which matches neither STYLE_ONE nor
     * STYLE_TWO at their initial values, so selected items get no icon until it is set.
     */
    private int iconPosition = 0;
    private ArrayList children = null;
    private boolean visible;

    public SelectionPresenter(Context context, SelectionManager settings) {
        super(context);
        this.context = context;
        this.settings = settings;
    }

    public int getIconPosition() {
        return iconPosition;
    }

    public void setIconPosition(int iconPosition) {
        this.iconPosition = iconPosition;
    }

    @Override
    public void refresh() {
        visible = settings.inSelectionMode();
    }

    @Override
    public void drawItem(RenderCanvas canvas, Texture content, int width, int height, int rotation, MediaPath path, int displayMode, int state, boolean active, int iconPosition, boolean checked, boolean pressed) {
        // The canvas origin is the cell center, so the cell spans -width/2 to width/2. String
        // content is shifted 8dp right and drawn at its own width instead of being stretched.
        int x = -width / 2;
        int y = -height / 2;
        if (content instanceof StringTexture) {
            this.drawContent(canvas, content, x + MathUtil.dpToPx(8), y, content.getWidth(), height, rotation);
        } else {
            this.drawContent(canvas, content, x, y, width, height, rotation);
        }
        int frameWidth;
        int frameHeight;
        // for 90 and 270 degree rotations the frame's width and height swap
        if ((rotation / 90 & 1) == 1) {
            x = -height / 2;
            y = -width / 2;
            frameWidth = height;
            frameHeight = width;
        } else {
            frameWidth = width;
            frameHeight = height;
        }
        if (displayMode == 3) {
            this.drawLabel(canvas, frameWidth, frameHeight);
        }
        // Locked paths return here, so they never show selection marks, even in selection mode.
        if (this.settings.isLocked(path)) {
            this.drawIcon(canvas, x, y, frameWidth, frameHeight);
            return;
        }
        if (this.visible && this.settings.isSelected(path)) {
            this.drawStateIcon(canvas, x, y, frameWidth, frameHeight, state, this.getIconPosition());
            return;
        }
        if (this.visible) {
            this.drawSimpleIcon(canvas, x, y, frameWidth, frameHeight, state);
        }
    }

    @Override
    public void drawBackground(RenderCanvas canvas, int width, int height) {
    }

    private void drawLabel(RenderCanvas canvas, int width, int height) {
        // The hint layout is rebuilt only on first use or when the frame width changes; otherwise
        // the cached texture is reused. With a width of 200 the text wraps at 180 px, which gives
        // 10 px of padding on each side.
        if (this.overlay == null || this.cachedWidth != width) {
            this.cachedWidth = width;
            this.overlay = TextLayoutDrawable.create(this.context.getString(R.string.selection_hint), width - 2 * this.padding, this.textSize, this.textColor, Layout.Alignment.ALIGN_CENTER);
        }
        int labelWidth = this.overlay.getWidth();
        int labelHeight = this.overlay.getHeight();
        // The hint is drawn centered on the origin, whatever the frame's x and y are.
        this.overlay.draw(canvas, -labelWidth / 2, -labelHeight / 2);
    }
}
