/*
 * Draws selection overlays for grid cells. Icon textures and two text labels are loaded once in
 * the constructor, and subclasses call the draw helpers with a frame rectangle and a numeric
 * state. States 10 and 1 draw nothing, state 11 draws a text label, and any other state draws a
 * small icon near the top-right corner. Placement treats x as the frame's left edge, so -x is its
 * right edge when the frame is centered on the origin.
 */
package com.dalrifen.xiangjia.ui;

import android.content.Context;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.util.MathUtil;

public abstract class BaseOverlayItem extends ItemRenderer {
    private final ResourceTexture normalIcon;
    private final ResourceTexture pressedIcon;
    private final ResourceTexture disabledIcon;
    private final ResourceTexture secondaryIcon;
    private final ResourceTexture primaryIcon;
    private final ResourceTexture singleIcon;
    private final StringTexture titleLabel;
    private final StringTexture subtitleLabel;

    /**
     * Both labels use the same 17dp size and the all_bg color. Their text is read once here, so a
     * later resource change needs a new instance.
     */
    public BaseOverlayItem(Context context) {
        this.normalIcon = new ResourceTexture(context, R.drawable.ic_albumselection_normal);
        this.pressedIcon = new ResourceTexture(context, R.drawable.ic_albumselection_pressed);
        this.disabledIcon = new ResourceTexture(context, R.drawable.ic_albumselection_disable);
        this.secondaryIcon = new ResourceTexture(context, R.drawable.ic_albumselection_foreground0);
        this.primaryIcon = new ResourceTexture(context, R.drawable.ic_albumselection_foreground0);
        this.singleIcon = new ResourceTexture(context, R.drawable.ic_albumselection_foreground2);
        int color = context.getResources().getColor(R.color.all_bg);
        this.titleLabel = StringTexture.create(context.getResources().getString(R.string.tap_to_select), MathUtil.dpToPx(17), color);
        this.subtitleLabel = StringTexture.create(context.getResources().getString(R.string.added_selected), MathUtil.dpToPx(17), color);
    }

    @Override
    public void refresh() {
    }

    /**
     * Draws the normal icon over the whole frame through the inherited drawFrame.
     */
    protected void drawIcon(RenderCanvas canvas, int x, int y, int width, int height) {
        this.drawFrame(canvas, this.normalIcon, x, y, width, height);
    }

    protected void drawSimpleIcon(RenderCanvas canvas, int x, int y, int width, int height, int state) {
        if (state != 10 && state != 1) {
            if (state == 11) {
                // Integer division comes first: a height of 100 gives 33 * 2 = 66, so the label
                // ends 66 px left of the right edge -x and spans the full frame height.
                int displacement = height / 3 * 2;
                int labelWidth = this.titleLabel.getWidth();
                this.titleLabel.draw(canvas, -x - displacement - labelWidth, y, labelWidth, height);
            } else {
                // With a height of 160 the icon is 20 px square and sits 10 px below the top. Its
                // left edge is 30 px inside the right edge, which leaves a 10 px margin.
                int size = height / 8;
                int top = y + height / 16;
                int left = -x - size - size / 2;
                this.singleIcon.draw(canvas, left, top, size, size);
            }
        }
    }

    /**
     * Placement matches drawSimpleIcon, but state 11 draws the second label and other states pick
     * the icon by style. A style that matches neither constant draws no icon.
     */
    protected void drawStateIcon(RenderCanvas canvas, int x, int y, int width, int height, int state, int style) {
        if (state != 10 && state != 1) {
            if (state == 11) {
                int displacement = height / 3 * 2;
                int labelWidth = this.subtitleLabel.getWidth();
                this.subtitleLabel.draw(canvas, -x - displacement - labelWidth, y, labelWidth, height);
            } else {
                int size = height / 8;
                int top = y + height / 16;
                int left = -x - size - size / 2;
                if (style == SelectionPresenter.STYLE_ONE) {
                    this.primaryIcon.draw(canvas, left, top, size, size);
                } else if (style == SelectionPresenter.STYLE_TWO) {
                    this.secondaryIcon.draw(canvas, left, top, size, size);
                }
            }
        }
    }

    @Override
    public void drawBackground(RenderCanvas canvas, int width, int height) {
    }
}
