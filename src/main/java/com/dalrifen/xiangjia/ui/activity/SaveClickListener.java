/*
 * Click handler that asks TakePhotoSettingActivity to create a shared album; the listener itself
 * reads no input and passes no arguments.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class SaveClickListener
    implements android.view.View.OnClickListener
{
    final TakePhotoSettingActivity activity;

    SaveClickListener(TakePhotoSettingActivity takephotosettingactivity)
    {
        activity = takephotosettingactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.createSharedAlbum();
    }
}
