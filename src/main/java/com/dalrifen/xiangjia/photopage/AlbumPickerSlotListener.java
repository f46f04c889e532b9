/*
 * Routes slot touches on the album picker to its owning page. Only a completed single tap reaches
 * AlbumPickerPage.checkItem, and the press, release and long-tap callbacks are empty.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.ui.SlotListener;

/**
 * Only a single tap acts, passing the slot to checkItem; down, up and long tap are ignored.
 */
class AlbumPickerSlotListener extends SlotListener
{

    AlbumPickerSlotListener(AlbumPickerPage albumpickerpage)
    {
        super();
        owner = albumpickerpage;
    }

    @Override
    public void onDown(int i)
    {
    }

    @Override
    public void onUp()
    {
    }

    @Override
    public void onSingleTapUp(int i)
    {
        // The slot index is passed through unchanged. Any range check is left to checkItem.
        owner.checkItem(i);
    }

    @Override
    public void onLongTap(int i)
    {
    }

    final AlbumPickerPage owner;
}
