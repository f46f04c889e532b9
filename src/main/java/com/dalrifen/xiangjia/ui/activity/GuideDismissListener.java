/*
 * Click handler that hides the photo viewer's guide overlay and sets the user-scoped
 * "photopreview_pic_guide" preference flag.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.util.AppPrefs;

	class GuideDismissListener implements View.OnClickListener {

		final PhotoViewActivity activity;

		GuideDismissListener(PhotoViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.guideView.setVisibility(View.GONE);
			AppPrefs.setUserScopedFlag(activity, "photopreview_pic_guide");
		}

	}
