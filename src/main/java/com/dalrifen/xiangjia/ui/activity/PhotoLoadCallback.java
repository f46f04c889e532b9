/*
 * Keeps on-screen pages in step with like data. When the status manager reports a change for a
 * remote id, the matching page's like icon, label, count and avatar row are redrawn.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.data.PhotoStatus;
import com.dalrifen.xiangjia.data.StatusListener;
import com.dalrifen.xiangjia.widget.bezelimageview.BezelImageView;

import java.util.List;

class PhotoLoadCallback implements StatusListener {
    final MediaLoaderCallbacks owner;

    PhotoLoadCallback(MediaLoaderCallbacks mediaLoaderCallbacks) {
        this.owner = mediaLoaderCallbacks;
    }

    @Override
    public void onStatusChanged(String item, PhotoStatus status) {
        // Skips updates once the fragment is detached, since getResources and getActivity need a
        // host.
        if (this.owner.fragment.isAdded()) {
            ViewGroup pages = this.owner.fragment.viewPager;
            // Only pages currently in the pager are visited. Recycled pages were removed from it
            // by destroyItem, and bindPhotoPage gives them fresh data when they are reused.
            for (int i = 0; i < pages.getChildCount(); i++) {
                View page = pages.getChildAt(i);
                PhotoPageViews header = (PhotoPageViews) page.getTag();
                // path holds the remote id set by bindPhotoPage, so this matches the page showing
                // the changed photo.
                if (item.equals(header.path)) {
                    this.owner.fragment.updateLikeState(header.checkIcon, header.nameText, Boolean.valueOf(status.favorite));
                    header.countText.setText(String.format(this.owner.fragment.getResources().getString(R.string.like_num_txt), new Object[]{Integer.valueOf(status.count)}));
                    List<String> avatars = status.avatarUrls;
                    // The row is cleared first so that repeated changes don't stack avatars. A
                    // non-empty list gets a leading 'more' icon, then one inflated item per avatar
                    // URL; for example, three URLs give four children.
                    header.footerLayout.removeAllViews();
                    if (avatars.size() > 0) {
                        LinearLayout contentLayout = (LinearLayout) this.owner.fragment.getActivity().getLayoutInflater().inflate(R.layout.more_fans_item, null);
                        ((BezelImageView) contentLayout.findViewById(R.id.more_censs)).setImageResource(R.drawable.ic_photo_likes_more);
                        header.footerLayout.addView(contentLayout);
                    }
                    for (String url : avatars) {
                        LinearLayout contentLayout = (LinearLayout) this.owner.fragment.getActivity().getLayoutInflater().inflate(R.layout.more_fans_item, null);
                        Picasso.with(this.owner.fragment.getActivity()).load(url).into((BezelImageView) contentLayout.findViewById(R.id.more_censs));
                        header.footerLayout.addView(contentLayout);
                    }
                    page.setTag(header);
                }
            }
        }
    }
}
