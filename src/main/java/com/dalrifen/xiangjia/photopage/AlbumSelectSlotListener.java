/*
 * Routes slot gestures on the album selection page to its owning page. Each gesture maps to at
 * most one owner call, and the listener keeps no state between gestures.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.SlotListener;

/**
 * A single tap toggles one item; releasing a long tap selects a range. Press, release and the long
 * tap itself do nothing.
 */
class AlbumSelectSlotListener extends SlotListener {
    final AlbumSelectPage owner;

    AlbumSelectSlotListener(AlbumSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onDown(int index) {
    }

    @Override
    public void onUp() {
    }

    @Override
    public void onSingleTapUp(int index) {
        // A tap passes the slot index straight to toggleItem, so tapping the same slot twice
        // undoes the first tap.
        this.owner.toggleItem(index);
    }

    @Override
    public void onLongTap(int index) {
    }

    @Override
    public void onLongTapUp(int index) {
        // The range is chosen at the long tap's release, using the index where the finger lifts.
        this.owner.selectRange(index);
    }
}
