/*
 * Opens photo management for the album after leaving edit mode and logging the tap. The manager
 * screen starts only when the album reports uploaded photos or a non-zero upload count; otherwise
 * a toast is shown instead.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.stats.EventLogger;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ToastUtil;

class PhotoManageClickListener implements View.OnClickListener
{
    final MemberListAdapter adapter;

    PhotoManageClickListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

	public void onClick(View view)
	{
		if (adapter.outer.isEditMode)
		{
			adapter.outer.setEditMode(false);
		}
		EventLogger.logEventId(380021);
		// Debug trace of the owner flag, the upload flag and the upload count, with the first two
		// printed with no separator.
		Logger.debug("AlbumSetting", new StringBuilder().append("delete_photo2::").append(adapter.outer.isOwner).append(adapter.outer.album.hasUploadPhoto()).append("::").append(adapter.outer.album.getUploadPhotoCount()).toString());
		if (adapter.outer.album.hasUploadPhoto() || adapter.outer.album.getUploadPhotoCount() != 0)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The album travels to the manager screen as a parcelable under "album_obj".
			bundle.putParcelable("album_obj", adapter.outer.album);
			intent.putExtras(bundle);
			intent.setClass(adapter.outer.getActivity(), PhotoManagerActivity.class);
			adapter.outer.startActivity(intent);
			return;
		} else
		{
			ToastUtil.getInstance().show(R.string.manage_no_photo);
			return;
		}
		
	}
}
