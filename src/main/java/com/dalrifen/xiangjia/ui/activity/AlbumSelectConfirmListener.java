/*
 * Confirms an album choice in TakePhotoSettingActivity: a non-empty selectedAlbumName is returned
 * under the "ablumname" extra with result code 0, and the activity closes in every case.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class AlbumSelectConfirmListener
    implements android.view.View.OnClickListener
{
    final TakePhotoSettingActivity activity;

    AlbumSelectConfirmListener(TakePhotoSettingActivity takephotosettingactivity)
    {
        activity = takephotosettingactivity;
    }

    @Override
    public void onClick(View view)
    {
        // When the name is null or empty, no result intent is set and finish() still runs.
        if (!TextUtils.isEmpty(activity.selectedAlbumName))
        {
            Intent intent = new Intent();
            intent.putExtra("ablumname", activity.selectedAlbumName);
            activity.setResult(0, intent);
        }
        activity.finish();
    }
}
