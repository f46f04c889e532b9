/*
 * Callbacks with empty default bodies, so a subclass overrides only the touch events it needs;
 * every event except onUp carries the slot index.
 */
package com.dalrifen.xiangjia.ui;

/**
 * Touches on the slots of a SelectionPager, by slot index.
 */
public abstract class SlotListener {
    public void onDown(int index) {
    }

    public void onUp() {
    }

    public void onSingleTapUp(int index) {
    }

    public void onLongTap(int index) {
    }

    /**
     * The finger lifted after a long press on the slot.
     */
    public void onLongTapUp(int index) {
    }
}
