/*
 * On a tap, hides the insert-photo activity's guide view and records the user-scoped flag
 * "select_pic_guide" in the app preferences.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.util.AppPrefs;

class GuideDismissClickListener implements View.OnClickListener
{
	final InsertPhotoActivity activity;
	
	GuideDismissClickListener(InsertPhotoActivity insertphotoactivity)
	{
		activity = insertphotoactivity;
	}
	
	public void onClick(View view)
	{
		activity.guideView.setVisibility(View.GONE);
		AppPrefs.setUserScopedFlag(activity, "select_pic_guide");
	}
}
