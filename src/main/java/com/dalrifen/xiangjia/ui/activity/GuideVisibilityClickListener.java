/*
 * Hides the album list guide on click and stores a user-scoped flag that depends on the activity's
 * guideState.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.util.AppPrefs;

class GuideVisibilityClickListener implements android.view.View.OnClickListener {
    final AlbumListActivity activity;

    GuideVisibilityClickListener(AlbumListActivity albumlistactivity) {
        activity = albumlistactivity;
    }

    public void onClick(View view) {
        activity.guideView.setVisibility(8);
        // State 1 and state 0 each set a different flag; any other state only hides the guide.
        if (activity.guideState == 1)
            AppPrefs.setUserScopedFlag(activity, "ablum_list_guide_yes");
        else
        if (activity.guideState == 0)
            AppPrefs.setUserScopedFlag(activity, "ablum_list_guide_no");
    }
}
