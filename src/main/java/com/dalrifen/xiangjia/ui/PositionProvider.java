/*
 * Turns an item identity and its slot target into a starting position.
 */
package com.dalrifen.xiangjia.ui;

/**
 * Gives the position a thumbnail starts from when it first shows in a grid.
 */
public interface PositionProvider {
    ThumbnailItem getPosition(long identity, ThumbnailItem target);
}
