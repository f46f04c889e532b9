/*
 * Shares the album to WeChat as a web page after leaving edit mode, and shows a toast if the share
 * call reports failure.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.util.ShareUrls;
import com.dalrifen.xiangjia.util.ToastUtil;
import com.dalrifen.xiangjia.wxapi.WeChatShare;

class ShareAlbumClickListener implements View.OnClickListener
{
    final MemberListAdapter adapter;

    ShareAlbumClickListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

	public void onClick(View view)
	{
		if (adapter.outer.isEditMode)
		{
			adapter.outer.setEditMode(false);
		}
		// The link is built from the album's remote id.
		String shareUrl = ShareUrls.buildShareUrl(adapter.outer.album.getRemoteId());
		String titleTmpl = adapter.outer.getResources().getString(R.string.album_share_tile_template);
		String contentTmpl = adapter.outer.getResources().getString(R.string.album_share_content_template);
		// The title template takes the album title, and the content template takes the current
		// user's nickname and then the album's photo count.
		String shareTitle = String.format(titleTmpl, new Object[] { adapter.outer.album.getTitle() });
		String shareContent = String.format(contentTmpl, new Object[] { AlbumDetailFragment.currentUser.getNickName(), Integer.valueOf(adapter.outer.album.getPhotoCount()) });
		// A false return from shareWebPage is the only case that shows the failure toast.
		if(!WeChatShare.getInstance(adapter.outer.getActivity()).shareWebPage(shareTitle, shareContent, shareUrl))
		{
			ToastUtil.getInstance().show(R.string.share_album_to_wechat_fail);
		}

	}
}
