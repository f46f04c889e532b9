/*
 * Saves a switch state on TakePhotoSettingActivity as the boolean preference "takephotoswicth",
 * then refreshes the activity's album list.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.widget.CompoundButton;

import com.dalrifen.xiangjia.util.AppPrefs;

class TakePhotoSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final TakePhotoSettingActivity activity;

    TakePhotoSwitchListener(TakePhotoSettingActivity takephotosettingactivity)
    {
        activity = takephotosettingactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        AppPrefs.putBooleanPref(activity, "takephotoswicth", flag);
        // The preference is written first, so the refresh runs after the new value is stored.
        activity.refreshAlbumList();
    }
}
