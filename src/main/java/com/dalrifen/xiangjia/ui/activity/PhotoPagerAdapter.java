/*
 * Builds and recycles the pager's pages from the fragment's photo list. createPage reuses a view
 * from recycledViews or inflates one. bindPhotoPage then swaps in fresh image views and like data,
 * buildItem loads images and wires clicks, and bindCreatorInfo fills in the creator and date.
 * destroyItem detaches a page and queues it for reuse. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged destroys and recreates every live page, which is how a
 * data load or the small-mode toggle takes effect.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.data.PhotoStatus;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.photoview.PhotoView;
import com.dalrifen.xiangjia.util.AccountHelper;
import com.dalrifen.xiangjia.util.ImageViewLoader;
import com.dalrifen.xiangjia.util.ImageRequestManager;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.ScreenUtil;
import com.dalrifen.xiangjia.widget.bezelimageview.BezelImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class PhotoPagerAdapter extends PagerAdapter {
    /**
     * Defaults to 0 until setPrimaryItem first runs, so page 0 counts as the current page before
     * then.
     */
    private int currentPosition;
    final PhotoDetailFragment fragment;
    private View primaryView;

    PhotoPagerAdapter(PhotoDetailFragment fragment) {
        this.fragment = fragment;
    }

    private void buildItem(ImageView thumbView, PhotoView photoView, int position) {
        Photo photo = (Photo) this.fragment.photos.get(position);
        // Requests the photo's like status by remote id each time a page is built.
        this.fragment.dataManager.fetchStatus(photo.getRemoteId());
        
        photoView.setOnClickListener(new PhotoPageClickListener(this));
        thumbView.setOnClickListener(new PhotoToggleListener(this));
        Logger.debug(PhotoDetailFragment.TAG, "buildItem(), mUri=" + photo.getmUri());
        // The visible page loads at once. Neighbours wait 50 ms on the thumbnail view's message
        // queue so that the visible page's requests start first.
        if (this.currentPosition == position) {
            loadImages(thumbView, photoView, photo, false);
        } else {
            thumbView.postDelayed(new DelayedImageLoader(this, thumbView, photoView, photo), 50);
        }
    }

    void loadImages(ImageView thumbView, PhotoView photoView, Photo item, boolean isCamera) {
        Logger.debug(PhotoDetailFragment.TAG, "load(), mThumbUri=" + item.getmUriThumb() + ", mUri=" + item.getmUri());
        item.getmUriThumb();
        item.getmUriSample();
        // Source order is the thumbnail URI, then the full URI, then a local file that exists.
        // Both views always get the same source, and if none of these is present nothing is
        // displayed.
        if (item.getmUriThumb() != null) {
            ImageViewLoader.display(item.getmUriThumb().toString(), thumbView);
            ImageViewLoader.display(item.getmUriThumb().toString(), photoView);
        } else if (item.getmUri() != null) {
            ImageViewLoader.display(item.getmUri().toString(), thumbView);
            ImageViewLoader.display(item.getmUri().toString(), photoView);
        } else if (!TextUtils.isEmpty(item.getLocalPath())) {
            if (new File(item.getLocalPath()).exists()) {
                ImageViewLoader.display("file://" + item.getLocalPath(), thumbView);
                ImageViewLoader.display("file://" + item.getLocalPath(), photoView );
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded so buildItem can tell which page is on screen.
        this.currentPosition = position;
        this.primaryView = (View) object;
    }

    @Override
    public int getCount() {
        return this.fragment.photos.size();
    }

    // POSITION_NONE: every page is rebuilt when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The image views in actionBar and infoBar are replaced on every bind, so a recycled page
     * never shows its previous photo. The holder then points at the new views for buildItem.
     */
    public void bindPhotoPage(String path, PhotoPageViews viewHolder, int position, PhotoStatus status) {
        FragmentActivity activity = this.fragment.getActivity();
        // Example: on a 1080 px wide screen where 5 dp is 15 px, max_width is 1065 and max_height
        // is 1065*16/9 = 1893 after integer division, which caps the cover image at 9:16.
        int max_width = ScreenUtil.getScreenWidth(activity) - ScreenUtil.dip2px(activity, 5.0f);
        int max_height = (max_width * 16) / 9;
        RelativeLayout.LayoutParams layoutParams_sub = new RelativeLayout.LayoutParams(-1, -1);
        viewHolder.actionBar.removeAllViews();
        // PhotoLoadCallback matches pages by this remote id.
        viewHolder.path = path;
        ImageView actionImage = new ImageView(this.fragment.getActivity());
        actionImage.setMaxWidth(max_width);
        actionImage.setMaxHeight(max_height);
        actionImage.setAdjustViewBounds(true);
        actionImage.setLayoutParams(layoutParams_sub);
        viewHolder.actionBar.addView(actionImage);
        viewHolder.coverImage = actionImage;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.infoBar.removeAllViews();
        PhotoView infoImage = new PhotoView(this.fragment.getActivity());
        infoImage.setLayoutParams(layoutParams);
        viewHolder.infoBar.addView(infoImage);
        viewHolder.photoImage = infoImage;
        viewHolder.countText.setText(String.format(this.fragment.getResources().getString(R.string.like_num_txt), Integer.valueOf(status.count)));
        this.fragment.updateLikeState(viewHolder.checkIcon, viewHolder.nameText, Boolean.valueOf(status.favorite));
        // Each bind marks the photo as browsed, including the rebinds that follow
        // notifyDataSetChanged.
        this.fragment.dataManager.markBrowsed(path);
        // Avatars are appended, so footerLayout must be empty beforehand; createPage clears it for
        // recycled pages, and a fresh layout starts empty.
        for (String avatar : (List<String>) status.avatarUrls) {
            LinearLayout contentLayout = (LinearLayout) this.fragment.getActivity().getLayoutInflater().inflate(R.layout.comment_item, null);
            BezelImageView iconImg = (BezelImageView) contentLayout.findViewById(R.id.comment_item_img);
            Picasso.with(this.fragment.getActivity()).load(avatar).into(iconImg);
            viewHolder.footerLayout.addView(contentLayout);
        }
    }

    public View createPage(ViewGroup container, int position) {
        View layout;
        this.fragment.pageIndex = position;
        PhotoPageViews viewHolder;
        // A recycled layout already carries its holder as the tag, so only fresh inflations look
        // up views.
        if (this.fragment.recycledViews.size() == 0) {
            layout = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.share_summary, container, false);
            viewHolder = new PhotoPageViews(this.fragment);
            // Stays empty until bindPhotoPage sets the remote id.
            viewHolder.path = "";
            BezelImageView mCircleimg = (BezelImageView) layout.findViewById(R.id.summary_circleimg);
            viewHolder.photoImage = (PhotoView) layout.findViewById(R.id.summary_photo);
            viewHolder.bezelImage = mCircleimg;
            TextView mTitle = (TextView) layout.findViewById(R.id.summary_title);
            viewHolder.infoBar = (RelativeLayout) layout.findViewById(R.id.info_layout);
            viewHolder.titleText = mTitle;
            viewHolder.topBar = (RelativeLayout) layout.findViewById(R.id.top_layout);
            viewHolder.bottomBar = (RelativeLayout) layout.findViewById(R.id.bottom_layout);
            viewHolder.nameText = (TextView) layout.findViewById(R.id.like_text);
            viewHolder.actionBar = (RelativeLayout) layout.findViewById(R.id.action_layout);
            ScrollView mDivider = (ScrollView) layout.findViewById(R.id.divider_layout);
            this.fragment.scrollHeight = mDivider.getHeight();
            viewHolder.divider = mDivider;
            viewHolder.checkIcon = (ImageView) layout.findViewById(R.id.check_icon);
            viewHolder.footerLayout = (LinearLayout) layout.findViewById(R.id.contentLayout);
            viewHolder.dateText = (TextView) layout.findViewById(R.id.date_text);
            viewHolder.countText = (TextView) layout.findViewById(R.id.count_text);
            viewHolder.shareBar = (RelativeLayout) layout.findViewById(R.id.share_layout);
            layout.setTag(viewHolder);
            layout.setId(position);
        } else {
            Logger.info("initPage", "position" + position);
            // removeFirst takes the oldest destroyed page; destroyItem has already detached its
            // view from the container.
            layout = (View) this.fragment.recycledViews.removeFirst();
            viewHolder = (PhotoPageViews) layout.getTag();
            viewHolder.footerLayout.removeAllViews();
        }
        String path = ((Photo) this.fragment.photos.get(position)).getRemoteId();
        // bindPhotoPage must run before buildItem, because it creates the coverImage that
        // buildItem loads into, and that field is unset on a fresh holder.
        bindPhotoPage(path, viewHolder, position, this.fragment.dataManager.getStatus(path));
        // A new listener is attached on each bind, so a recycled page toggles the like of its
        // current photo, not the previous one.
        viewHolder.shareBar.setOnClickListener(new LikeClickListener(this, path));
        buildItem(viewHolder.coverImage, viewHolder.photoImage, position);
        bindCreatorInfo((Photo) this.fragment.photos.get(position), viewHolder);
        // Values 4 and 0 are View.INVISIBLE and View.VISIBLE. Small mode shows the zoomable photo
        // and the info bar and hides the divider; normal mode does the reverse.
        if (this.fragment.smallMode) {
            viewHolder.divider.setVisibility(4);
            viewHolder.photoImage.setVisibility(0);
            viewHolder.infoBar.setVisibility(0);
        } else {
            viewHolder.divider.setVisibility(0);
            viewHolder.photoImage.setVisibility(4);
            viewHolder.infoBar.setVisibility(4);
        }
        // -1 is MATCH_PARENT for both width and height. The view is also returned as the page key
        // that isViewFromObject compares.
        container.addView(layout, -1, -1);
        return layout;
    }

    private void bindCreatorInfo(Photo photo, PhotoPageViews viewHolder) {
        String headImg;
        // Same fallback as reportPhotoInfo: if the avatar or the name is missing, both come from
        // the signed-in user.
        if (photo.getCreatorAvatar() == null || photo.getCreatorNickName() == null) {
            User u = AccountHelper.getCurrentUser(this.fragment.getActivity());
            headImg = u.getAvatarUrl();
            // An empty avatar URL skips Picasso and leaves the image view as it is.
            if (!TextUtils.isEmpty(headImg)) {
                Picasso.with(this.fragment.getActivity()).load(headImg).into(viewHolder.bezelImage);
            }
            viewHolder.titleText.setText(u.getNickName());
            Logger.info("nickname", "user" + u.getNickName());
        } else {
            headImg = photo.getCreatorAvatar();
            if (!TextUtils.isEmpty(headImg)) {
                Picasso.with(this.fragment.getActivity()).load(headImg).into(viewHolder.bezelImage);
            }
            viewHolder.titleText.setText(photo.getCreatorNickName());
            Logger.info("nickname", "uriimage:" + photo.getCreatorNickName());
        }
        // The created date is in seconds; multiplying by 1000 gives the milliseconds Date expects.
        viewHolder.dateText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(photo.getCreatedDate() * 1000)));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed before it is queued, so createPage can add it to a container again
        // without it still having a parent.
        container.removeView((View) object);
        // Cancels pending image requests tied to this page before the page is reused for another
        // photo.
        ImageRequestManager.with(this.fragment.getActivity()).cancelRequest(object);
        this.fragment.recycledViews.add((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // createPage returns the page view itself as the key, so an identity comparison is enough.
        return view == object;
    }
}
