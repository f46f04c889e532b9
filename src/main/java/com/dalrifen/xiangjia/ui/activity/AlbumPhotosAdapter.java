/*
 * Drives the album's RecyclerView, and every call reads fragment.items live. getItemViewType maps
 * each entry's class to one of six types, onCreateViewHolder builds the matching row, and
 * onBindViewHolder fills it. Photo cells and the spacer and divider strips are built in code; the
 * header, title and placeholder rows are inflated. Binding also reads shared fragment state:
 * scrollState decides whether thumbnails load, the static newPhotoMd5s and members drive the marks
 * and avatars, and firstPhotoIndex from handlePhotos supplies a fallback cover. Because
 * RecyclerView reads the list on demand, any change to items must be followed by a notify call
 * before the next layout.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrifen.xiangjia.data.AlbumHeader;
import com.dalrifen.xiangjia.data.PhotoSection;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.util.ImageViewLoader;
import com.dalrifen.xiangjia.util.ImageRequestManager;
import com.dalrifen.xiangjia.util.ScreenUtil;
import com.dalrifen.xiangjia.widget.bezelimageview.BezelImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter over fragment.items. The item count, the view type and every bind read that same list,
 * so each item's class decides both how its row is built and how it is bound.
 */
class AlbumPhotosAdapter extends Adapter
{
    /**
     * The fragment supplies items and the state that binds read; AlbumPhotoClickListener also
     * reaches the fragment through this field.
     */
    final AlbumPhotosFragment fragment;
    /**
     * Holds the last album header holder seen in onViewAttachedToWindow. It stays null until then.
     */
    private AlbumViewHolder headerHolder;

    public AlbumPhotosAdapter(AlbumPhotosFragment albumphotosfragment)
    {
        super();
        fragment = albumphotosfragment;
    }

    /**
     * For photo rows only, this cancels any pending image request on the thumbnail, so a late
     * result cannot be drawn into this holder's view afterwards.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        if (holder.getItemViewType() == 1)
        {
            // Only createPhotoViewHolder makes type 1 holders, so the cast holds, and checking the
            // type first keeps other holders from reaching it.
            AlbumPhotoViewHolder albumphotoviewholder = (AlbumPhotoViewHolder)holder;
            ImageRequestManager.getInstance(fragment.getActivity()).cancel(albumphotoviewholder.thumb);
        }
    }

    /**
     * Remembers the album header holder so that getHeaderCoverView can hand out its cover view.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);
        // Only the most recently attached header is kept, and it is not cleared on detach, so
        // getHeaderCoverView can return the cover of a header that is off screen.
        if (holder.getItemViewType() == 2)
            headerHolder = (AlbumViewHolder)holder;
    }

    /**
     * Returns null until an album header holder has been seen.
     */
    public View getHeaderCoverView()
    {
        return headerHolder != null ? headerHolder.cover : null;
    }

    /**
     * Builds a holder for the type that getItemViewType returns. An unknown type gives null.
     */
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        android.support.v7.widget.RecyclerView.ViewHolder holder;
        // Each case must match a value from getItemViewType; a new row type needs a case here, in
        // onBindViewHolder if it binds, and in getItemViewType.
        switch (i)
        {
        case 0:
            holder = createTitleViewHolder(viewgroup);
            break;

        case 1:
            holder = createPhotoViewHolder(viewgroup);
            break;

        case 2:
            holder = createAlbumViewHolder(viewgroup);
            break;

        case 3:
            holder = createPlaceholderViewHolder(viewgroup);
            break;

        case 4:
            holder = createSpacerViewHolder(viewgroup);
            break;

        case 5:
            holder = createDividerViewHolder();
            break;

        default:
            holder = null;
            break;
        }
        return holder;
    }

    /**
     * Full-width strip whose height comes from a dimension resource. It has no content to bind.
     */
    private android.support.v7.widget.RecyclerView.ViewHolder createSpacerViewHolder(ViewGroup viewgroup)
    {
        FrameLayout framelayout = new FrameLayout(fragment.getActivity());
        // The height is a density-scaled pixel size from resources, and width -1 is MATCH_PARENT,
        // so the strip spans the whole row.
        int i = fragment.getActivity().getResources().getDimensionPixelSize(0x7f090038);
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(-1, i);
        framelayout.setBackgroundColor(fragment.getActivity().getResources().getColor(0x106000b));
        framelayout.setLayoutParams(layoutparams);
        return new SpacerViewHolder(this, framelayout);
    }

    /**
     * Full-width grey strip with a 2 px bottom margin. The margin is in raw pixels, so it does not
     * scale with screen density.
     */
    private android.support.v7.widget.RecyclerView.ViewHolder createDividerViewHolder()
    {
        FrameLayout framelayout = new FrameLayout(fragment.getActivity());
        int i = fragment.getActivity().getResources().getDimensionPixelSize(0x7f090056);
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(-1, i);
        framelayout.setBackgroundColor(Color.parseColor("#ededed"));
        layoutparams.bottomMargin = 2;
        framelayout.setLayoutParams(layoutparams);
        return new DividerViewHolder(this, framelayout);
    }

    private android.support.v7.widget.RecyclerView.ViewHolder createAlbumViewHolder(ViewGroup viewgroup)
    {
        // Inflating with the parent and attachToRoot false gives the row the layout params from
        // its XML without adding it, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(0x7f030071, viewgroup, false);
        return new AlbumViewHolder(this, view);
    }

    private android.support.v7.widget.RecyclerView.ViewHolder createTitleViewHolder(ViewGroup viewgroup)
    {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(0x7f030072, viewgroup, false);
        return new TitleViewHolder(this, view);
    }

    /**
     * Builds the photo cell in code as four stacked ImageViews inside a padded FrameLayout.
     * AlbumPhotoViewHolder reads the children by index in this addView order (0 thumb, 1 statusIcon, 2
     * selectedMark, 3 uploadingMark), so reordering these calls swaps the holder's fields.
     */
    private android.support.v7.widget.RecyclerView.ViewHolder createPhotoViewHolder(ViewGroup viewgroup)
    {
        // This padding goes on all four sides of the frame, so a cell's outer size is j plus twice
        // i; for example, j 360 and i 4 give 368 px.
        int i = fragment.getActivity().getResources().getDimensionPixelSize(0x7f09005a);
        // Cells are three per screen width and square. For example, a 1080 px wide screen gives
        // 360 x 360 px, and integer division drops any remainder.
        int j = ScreenUtil.getScreenWidth(fragment.getActivity()) / 3;
        ImageView imageview = new ImageView(fragment.getActivity());
        imageview.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        // The thumbnail, the second view and the fourth view all share this one params object.
        android.view.ViewGroup.LayoutParams layoutparams = new android.view.ViewGroup.LayoutParams(j, j);
        imageview.setLayoutParams(layoutparams);
        ImageView imageview1 = new ImageView(fragment.getActivity());
        imageview1.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        imageview1.setLayoutParams(layoutparams);
        // The second view covers the thumbnail with a solid colour from resources;
        // bindPhotoViewHolder leaves it visible only for upload status 1 and 5.
        imageview1.setBackgroundColor(fragment.getActivity().getResources().getColor(0x7f080036));
        ImageView imageview2 = new ImageView(fragment.getActivity());
        imageview2.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        // Wrap-content lets this mark keep its drawable's own size, placed at the frame's top-left
        // corner above the first two views.
        imageview2.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
        imageview2.setBackgroundResource(0x7f0200ee);
        ImageView imageview3 = new ImageView(fragment.getActivity());
        imageview3.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        imageview3.setLayoutParams(layoutparams);
        // Starts hidden. bindPhotoViewHolder shows it only for upload status 5.
        imageview3.setVisibility(View.GONE);
        FrameLayout framelayout = new FrameLayout(fragment.getActivity());
        android.widget.FrameLayout.LayoutParams layoutparams1 = new android.widget.FrameLayout.LayoutParams(-2, -2);
        framelayout.setPadding(i, i, i, i);
        framelayout.setLayoutParams(layoutparams1);
        // FrameLayout draws children in the order they are added, so the thumbnail is at the
        // bottom and the upload mark is drawn on top.
        framelayout.addView(imageview);
        framelayout.addView(imageview1);
        framelayout.addView(imageview2);
        framelayout.addView(imageview3);
        // The frame becomes the holder's itemView, and AlbumPhotoViewHolder casts it back to
        // FrameLayout to read the children.
        return new AlbumPhotoViewHolder(this, framelayout);
    }

    private android.support.v7.widget.RecyclerView.ViewHolder createPlaceholderViewHolder(ViewGroup viewgroup)
    {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(0x7f030070, viewgroup, false);
        return new PlaceholderViewHolder(this, view);
    }

    /**
     * Types 4 and 5 have nothing to bind, because their views are fixed when they are created.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int i)
    {
        // The type comes from the item now at position i, so each cast below holds only when the
        // holder was created for that same type.
        switch (getItemViewType(i))
        {
        default:
            break;

        case 0:
            bindTitleViewHolder((TitleViewHolder)holder, i);
            break;

        case 1:
            bindPhotoViewHolder((AlbumPhotoViewHolder)holder, i);
            break;

        case 2:
            bindAlbumViewHolder((AlbumViewHolder)holder, i);
            break;

        case 3:
            bindPlaceholderViewHolder((PlaceholderViewHolder)holder, i);
            break;
        }
    }

    /**
     * Sets the image, the new-photo mark, the upload views and the click listener on every call,
     * so a recycled holder shows only the current photo's state.
     */
    public void bindPhotoViewHolder(AlbumPhotoViewHolder albumphotoviewholder, int i)
    {
        // The item at i must be a Photo. getItemViewType returns 1 for any class it does not otherwise
        // recognise.
        Photo photo = (Photo)fragment.items.get(i);
        // While scrollState is 2, no image load starts and the thumbnail gets a fixed resource
        // instead. Otherwise the thumbnail URI wins over the full URI, then the local file, and
        // with none the view keeps whatever it showed before.
        if (fragment.scrollState != 2)
        {
            if (photo.getmUriThumb() != null)
                ImageViewLoader.display(photo.getmUriThumb().toString(), albumphotoviewholder.thumb);
            else
            if (photo.getmUri() != null)
                ImageViewLoader.display(photo.getmUri().toString(), albumphotoviewholder.thumb);
            else
            if (photo.getmUriLocal() != null)
                ImageViewLoader.display(photo.getmUriLocal().toString(), albumphotoviewholder.thumb);
        } else
        {
            // This replaces any earlier thumbnail, and this method loads the real image only on a
            // later bind made while scrollState is not 2.
            albumphotoviewholder.thumb.setImageResource(0x7f0200f7);
        }
        // A photo is marked only when its MD5 is in the static newPhotoMd5s collection. A null or
        // empty collection marks nothing.
        if (AlbumPhotosFragment.newPhotoMd5s != null && AlbumPhotosFragment.newPhotoMd5s.size() > 0 && AlbumPhotosFragment.newPhotoMd5s.contains(photo.getMd5()))
            albumphotoviewholder.selectedMark.setVisibility(View.VISIBLE);
        else
            albumphotoviewholder.selectedMark.setVisibility(View.GONE);
        // Hidden first on every bind, and the mask shown, so a reused holder never keeps either
        // from its previous photo.
        albumphotoviewholder.uploadingMark.setVisibility(View.GONE);
        albumphotoviewholder.statusIcon.setVisibility(View.VISIBLE);
        // Status 1 keeps only the status icon, status 5 keeps the icon and also shows the upload
        // mark, and any other status hides both.
        if (photo.getUploadStatus() != 1)
            if (photo.getUploadStatus() == 5)
            {
                albumphotoviewholder.uploadingMark.setVisibility(View.VISIBLE);
                albumphotoviewholder.uploadingMark.setBackgroundResource(0x7f0200f1);
            } else
            {
                albumphotoviewholder.statusIcon.setVisibility(View.GONE);
            }
        // A new listener is set on every bind, so a click always opens the photo this holder
        // currently shows.
        albumphotoviewholder.thumb.setOnClickListener(new AlbumPhotoClickListener(this, photo));
    }

    public void bindTitleViewHolder(TitleViewHolder titleviewholder, int i)
    {
        // The item at i must be a PhotoSection. The text shown is the fragment's title for that
        // section's key.
        titleviewholder.title.setText(fragment.formatDate(((PhotoSection)fragment.items.get(i)).getKey()));
    }

    /**
     * Placeholder rows show only their inflated layout, so there is nothing to set per item.
     */
    public void bindPlaceholderViewHolder(PlaceholderViewHolder placeholderviewholder, int i)
    {
    }

    public void bindAlbumViewHolder(AlbumViewHolder albumviewholder, int i)
    {
        // The item at i must be an AlbumHeader. The cover uses the header's URL when it is not
        // empty, otherwise the first photo, otherwise only a fixed background.
        AlbumHeader header = (AlbumHeader)fragment.items.get(i);
        albumviewholder.name.setText(header.getName());
        if (!TextUtils.isEmpty(header.getCoverUrl()))
            ImageViewLoader.display(header.getCoverUrl().toString(), albumviewholder.cover);
        else
        if (fragment.firstPhotoIndex != 0 && (fragment.items.get(fragment.firstPhotoIndex) instanceof Photo))
        {
            // This branch runs only when firstPhotoIndex is not 0, and handlePhotos leaves it at 0
            // when there is no photo; a Photo at index 0 is therefore never used as the cover.
            Photo photo = (Photo)fragment.items.get(fragment.firstPhotoIndex);
            // The fixed background shows behind the cover until a load finishes, and it stays when
            // none of the three photo sources is present.
            albumviewholder.cover.setBackgroundResource(0x7f0200f7);
            if (photo.getmUriThumb() != null)
                ImageViewLoader.display(photo.getmUriThumb().toString(), albumviewholder.cover);
            else
            if (photo.getmUri() != null)
                ImageViewLoader.display(photo.getmUri().toString(), albumviewholder.cover);
            else
            if (!TextUtils.isEmpty(photo.getLocalPath()) && new File(photo.getLocalPath()).exists())
                ImageViewLoader.display("file://" + photo.getLocalPath(), albumviewholder.cover);
        } else
        {
            // With no URL and no usable first photo only the background is set; the cover's image
            // is not cleared, so a reused header keeps any image from its previous bind.
            albumviewholder.cover.setBackgroundResource(0x7f0200f7);
        }
        ArrayList arraylist = new ArrayList();
        int j;
        int k;
        boolean flag;
        // An empty string keeps a slot for a member with no avatar URL, so list indices still line
        // up with the members.
        for (Member member : (ArrayList<Member>)AlbumPhotosFragment.members)
        {
            if (TextUtils.isEmpty(member.getAvatarUrl()))
            {
                arraylist.add("");
                continue;
            }
            arraylist.add(member.getAvatarUrl());
        }
        j = arraylist.size();
        // This is how many avatars fit across one screen width. For example, a 1080 px screen and
        // a 120 px avatar size give 9 slots, and any extra members are cut off.
        k = ScreenUtil.getScreenWidth() / fragment.getResources().getDimensionPixelSize(0x7f09006b);
        // The count is cut to the slots that fit. k is 0 when one avatar is wider than the screen,
        // and then the row stays empty.
        if (j > k)
            j = k;
        // When the row is full, the last slot shows a fixed image instead of that member's avatar.
        // With 12 members and 9 slots, slots 0 to 7 show avatars.
        if (j == k)
            flag = true;
        else
            flag = false;
        // Cleared before refilling, so a reused header does not stack avatars from earlier binds.
        albumviewholder.avatars.removeAllViews();
        // Example with exactly 9 members and 9 slots: j equals k, so slot 8 still shows the fixed
        // image and the ninth member's avatar is not shown.
        int i1 = 0;
        while (i1 < j) 
        {
            // Inflating with a null root drops the layout params from the XML root, so addView
            // gives each avatar the container's default params.
            View view = fragment.getActivity().getLayoutInflater().inflate(0x7f03006f, null);
            BezelImageView bezelimageview = (BezelImageView)view.findViewById(0x7f060096);
            if (flag && j - 1 == i1)
                bezelimageview.setImageResource(0x7f02011d);
            else
            if (!TextUtils.isEmpty((CharSequence)arraylist.get(i1)))
            {
                // The default image is set first, and ImageUtils.display then loads the avatar
                // over it.
                bezelimageview.setImageResource(0x7f02011e);
                ImageViewLoader.display((String)arraylist.get(i1), bezelimageview);
            } else
            {
                // An empty URL, kept as a slot by the loop above, shows only the default image.
                bezelimageview.setImageResource(0x7f02011e);
            }
            // Views are added in slot order, so avatars appear in the same order as the members
            // list.
            albumviewholder.avatars.addView(view);
            i1++;
        }
    }

    @Override
    public int getItemCount()
    {
        // One row per entry in fragment.items, including headers, titles and placeholders.
        return fragment.items.size();
    }

    // View types: 0 section title, 1 photo, 2 album header, 3 empty placeholder, 4 footer spacer, 5 header divider
    @Override
    public int getItemViewType(int i)
    {
        // The checks run in this order. Anything that matches none of these classes is treated as
        // a photo (type 1).
        Object obj = fragment.items.get(i);
        // Example: items [AlbumHeader, HeaderPlaceholder, Photo, FooterPlaceholder] give types 2,
        // 5, 1 and 4.
        if (obj instanceof AlbumHeader)
            return 2;
        if (obj instanceof PhotoSection)
            return 0;
        if (obj instanceof EmptyPlaceholder)
            return 3;
        if (obj instanceof FooterPlaceholder)
            return 4;
        return !(obj instanceof HeaderPlaceholder) ? 1 : 5;
    }
}
