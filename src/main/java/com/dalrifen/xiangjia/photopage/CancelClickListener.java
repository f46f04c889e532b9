/*
 * Sends a click on its view to the picker page's onBackPressed, so the button acts like going
 * back.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

class CancelClickListener
    implements View.OnClickListener
{

    CancelClickListener(AlbumPickerPage albumpickerpage)
    {
        super();
        owner = albumpickerpage;
    }

    @Override
    public void onClick(View view)
    {
        owner.onBackPressed();
    }

    final AlbumPickerPage owner;
}
