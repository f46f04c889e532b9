/*
 * Stores the checked state of a switch on SystemSettingActivity as the boolean preference
 * "ablumupdateswicth" each time the state changes.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.widget.CompoundButton;

import com.dalrifen.xiangjia.util.AppPrefs;

class AlbumUpdateSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final SystemSettingActivity activity;

    AlbumUpdateSwitchListener(SystemSettingActivity systemsettingactivity)
    {
        activity = systemsettingactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // The activity serves only as the Context for AppPrefs; nothing else on the screen is
        // updated here.
        AppPrefs.putBooleanPref(activity, "ablumupdateswicth", flag);
    }
}
