/*
 * Subclasses set width and height and implement the four-argument draw; the three-argument form
 * calls it with that stored size.
 */
package com.dalrifen.xiangjia.ui;

/**
 * Something drawn into a rectangle of a RenderCanvas.
 */
public abstract class Texture {
    protected int width;
    protected int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void draw(RenderCanvas canvas, int x, int y) {
        draw(canvas, x, y, width, height);
    }

    public abstract void draw(RenderCanvas canvas, int x, int y, int width, int height);
}
