/*
 * Feeds the album list RecyclerView from the fragment's albums, photoMap and memberMap. Position 0
 * holds the header (type 1) and position 1 the upload notice (type 4). From position 2 there is
 * one album row (type 2) per album, followed by a final create-album row (type 3), so the count is
 * always the number of albums plus three. onCreateViewHolder inflates each type and attaches its
 * click listener, onBindViewHolder dispatches to one bind method per type, and the attach and
 * detach callbacks keep albumHolders as the set of on-screen album rows so that only one slideshow
 * runs at a time.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrifen.xiangjia.R;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.service.AlbumSyncService;
import com.dalrifen.xiangjia.util.ImageViewLoader;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.widget.bezelimageview.BezelImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class AlbumListAdapter extends android.support.v7.widget.RecyclerView.Adapter {
    final AlbumListFragment fragment;
    /**
     * The last header holder attached or bound; it stays null until one exists, and getHeaderCover
     * then returns null.
     */
    private HeaderHolder headerHolder;
    /**
     * The album holders currently attached to the window, sorted by layout position; only the
     * attach and detach callbacks add or remove entries.
     */
    private List albumHolders = new ArrayList();

    public AlbumListAdapter(AlbumListFragment albumListFragment) {
        this.fragment = albumListFragment;
    }

    @Override
    public void onViewDetachedFromWindow(android.support.v7.widget.RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        // All slideshows stop before the holder leaves the set, then the new first holder starts,
        // so a detached row does not keep sliding.
        if (viewHolder.getItemViewType() == 2) {
            stopSlideshows();
            this.albumHolders.remove((AlbumHolder) viewHolder);
            startSlideshow();
        }
    }

    /**
     * Album holders stay sorted by ascending getLayoutPosition() because startSlideshow always uses element 0. The
     * attached header holder is cached for getHeaderCover.
     */
    @Override
    public void onViewAttachedToWindow(android.support.v7.widget.RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        if (viewHolder.getItemViewType() == 2) {
            stopSlideshows();
            this.albumHolders.add((AlbumHolder) viewHolder);
            Collections.sort(this.albumHolders, new AlbumItemComparator(this));
            startSlideshow();
        } else if (viewHolder.getItemViewType() == 1) {
            this.headerHolder = (HeaderHolder) viewHolder;
        }
    }

    /**
     * Lets the fragment reach the header's cover image; returns null before any header has been
     * attached or bound.
     */
    public View getHeaderCover() {
        return this.headerHolder != null ? this.headerHolder.coverImage : null;
    }

    public void stopSlideshows() {
        // With no attached album rows this does nothing.
        if (this.albumHolders != null && this.albumHolders.size() > 0) {
            Iterator iAlbumHolder = this.albumHolders.iterator();
            while (iAlbumHolder.hasNext()) {
                ((AlbumHolder) iAlbumHolder.next())
                        .slideView.stopSlideShow();
            }
        }
    }

    /**
     * Does nothing while the fragment is not visible. Callers stop every slideshow first, so the
     * one started here is the only one running.
     */
    public void startSlideshow() {
        if (this.albumHolders != null && this.albumHolders.size() > 0 && this.fragment.isVisible()) {
            ((AlbumHolder) this.albumHolders.get(0)).slideView
                    .startSlideShow();
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int iViewType) {
        // A view type outside 1 to 4 matches no case, and null is returned.
        android.support.v7.widget.RecyclerView.ViewHolder viewHolder = null;
        switch (iViewType) {
            case 1:
                View vHeader = LayoutInflater.from(this.fragment.getActivity()).inflate(
                        2130903119, viewGroup, false);
                vHeader.setOnClickListener(new HeaderClickListener(this));
                HeaderHolder headerItemHolder = new HeaderHolder(this, vHeader);
                viewHolder = headerItemHolder;

                headerItemHolder.avatarImage.setOnClickListener(new EmptyClickListener(this));
                break;
            case 2:
                View vCel = LayoutInflater.from(this.fragment.getActivity()).inflate(
                        2130903116, viewGroup, false);
                // The row's click listener gets the holder rather than an index, so it reads the
                // holder's current layout position at tap time.
                viewHolder = new AlbumHolder(this, vCel);
                vCel.setOnClickListener(new AlbumItemClickListener(this, (AlbumHolder) viewHolder));
                break;
            case 3:
                View v = LayoutInflater.from(this.fragment.getActivity()).inflate(
                        2130903118, viewGroup, false);

                viewHolder = new EmptyHolder(this, v);

                // This trailing row comes after the last album and opens album creation when
                // tapped.
                v.setOnClickListener(new CreateAlbumClickListener(this));
                break;
            case 4:
                View vUp = LayoutInflater.from(this.fragment.getActivity()).inflate(
                        2130903117, viewGroup, false);
                viewHolder = new UploadItemHolder(this, vUp);

                // This listener sits on the row's root view; bindUploadItem later puts its own
                // listener on the inner container.
                vUp.setOnClickListener(new ShareLatestClickListener(this));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int iIndex) {
        // Dispatch uses the holder's view type rather than the passed index; album binding reads
        // getLayoutPosition instead.
        switch (viewHolder.getItemViewType()) {
            case 1:
                bindHeader(viewHolder);
                break;
            case 2:
                bindAlbumItem(viewHolder);
                break;
            case 3:
                bindEmpty(viewHolder);
                break;
            case 4:
                bindUploadItem(viewHolder);
                break;
        }
    }

    /**
     * Chooses one of three states. Pending new photos take priority and link to
     * ShareNewestClickListener. Otherwise a non-zero totalCount shows a count message that links
     * to the upload screen. Otherwise the container is hidden. For example, two new-photo entries
     * with totalCount 5 still show the new-photo state.
     */
    private void bindUploadItem(android.support.v7.widget.RecyclerView.ViewHolder viewHolder) {
        UploadItemHolder cOwnerHolder = (UploadItemHolder) viewHolder;
        if (AlbumSyncService.albumNewPhotoIds.size() > 0) {
            cOwnerHolder.container.setVisibility(View.VISIBLE);
            cOwnerHolder.title
                    .setText(this.fragment.getString(2131427398));
            cOwnerHolder.icon.setImageResource(2130837738);
            cOwnerHolder.container.setOnClickListener(new ShareNewestClickListener(this));
        } else if (this.fragment.totalCount != 0) {
            cOwnerHolder.container.setVisibility(View.VISIBLE);
            // The count is passed to the string resource as a format argument.
            cOwnerHolder.title
                    .setText(this.fragment.getString(2131427397, new Object[]{Integer
                            .valueOf(this.fragment.totalCount)}));
            Logger.info("UploadPhotoPool", "set:"
                    + this.fragment.totalCount);
            cOwnerHolder.container.setOnClickListener(new UploadClickListener(this));
            cOwnerHolder.icon.setImageResource(2130837739);
        } else {
            cOwnerHolder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from the current user and the fragment's counters; the album count is the
     * size of the cached list.
     */
    private void bindHeader(android.support.v7.widget.RecyclerView.ViewHolder viewHolder) {
        HeaderHolder cOwnerHolder = (HeaderHolder) viewHolder;
        cOwnerHolder.nickNameView.setText(AlbumListFragment.currentUser.getNickName());
        cOwnerHolder.friendCountView.setText(String.valueOf(this.fragment.friendCount));
        cOwnerHolder.albumCountView.setText(String.valueOf(this.fragment.albums
                .size()));
        // The cover is loaded on every bind from a bundled asset, fitted to the view and
        // center-cropped.
        com.squareup.picasso.Picasso.with(this.fragment.getActivity())
                .load("file:///android_asset/bg_header.jpg").fit()
                .centerCrop().into(cOwnerHolder.coverImage);
        // Without an avatar URL the default image is set directly; with one, the same image serves
        // as the placeholder while the URL loads.
        if (!TextUtils.isEmpty(AlbumListFragment.currentUser.getAvatarUrl())) {
            com.squareup.picasso.Picasso.with(this.fragment.getActivity())
                    .load(AlbumListFragment.currentUser.getAvatarUrl())
                    .fit().centerCrop()
                    .placeholder(2130837790)
                    .into(cOwnerHolder.avatarImage);
        } else {
            cOwnerHolder.avatarImage
                    .setImageResource(2130837790);
        }

        // Stored here as well as on attach, so getHeaderCover also works after a rebind.
        this.headerHolder = cOwnerHolder;
    }

    private void bindEmpty(android.support.v7.widget.RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * The album index is getLayoutPosition() minus 2, which matches getItemViewType(int) placing albums from position 2 onwards.
     */
    private void bindAlbumItem(android.support.v7.widget.RecyclerView.ViewHolder viewHolder) {
        // i counts avatar slots in the loop at the end.
        int i = 0;
        AlbumHolder cOwnerHolder = (AlbumHolder) viewHolder;
        // the first two rows are the header and the upload notice
        Album album = (Album) this.fragment.albums.get(cOwnerHolder
                .getLayoutPosition()
                - 2);
        switch (album.getState()) {
            case 0:
                cOwnerHolder.stateIcon.setVisibility(View.GONE);
                break;
            case 1:
                cOwnerHolder.stateIcon.setVisibility(View.VISIBLE);
                cOwnerHolder.stateIcon.setImageResource(2130837748);
                break;
            case 2:
                cOwnerHolder.stateIcon.setVisibility(View.VISIBLE);
                cOwnerHolder.stateIcon.setImageResource(2130837747);
                break;
        }
        cOwnerHolder.titleView.setText(album.getTitle());
        // A negative remote count shows as 0, and anything over 999 shows as 999+; for example
        // 1200 shows 999+ and -1 shows 0.
        int photoCount = album.getRemotePhotoCount() >= 0 ? album.getRemotePhotoCount() : 0;
        cOwnerHolder.photoCountView.setText(photoCount > 999 ? "999+" : String.valueOf(photoCount));
        cOwnerHolder.newPhotoBadge.setText(
                new StringBuilder().append("+").append(album.getNewPhotoCount()).toString());
        // The +N badge is hidden only when the count is exactly zero.
        cOwnerHolder.newPhotoBadge.setVisibility(album.getNewPhotoCount() == 0 ? View.GONE : View.VISIBLE);
        // photoMap is keyed by the local album id. At most the first five photo URLs feed the
        // slideshow, and a missing or empty list clears it by passing null.
        List allPhoto = (List) this.fragment.photoMap.get(album.getId());
        if (allPhoto != null && allPhoto.size() > 0) {
            List photoList = new ArrayList();
            for (int i2 = 0; i2 < 5 && i2 < allPhoto.size(); i2++) {
                photoList.add(((Photo) allPhoto.get(i2)).getAvailableUrl());
            }
            cOwnerHolder.slideView.setPhotos(photoList);
        } else {
            cOwnerHolder.slideView.setPhotos(null);
        }
        // Backgrounds cycle in threes by album index: albums 0, 3 and 6 share the first, 1, 4 and
        // 7 the second, and 2, 5 and 8 the third.
        switch ((cOwnerHolder.getLayoutPosition() - 2) % 3) {
            case 0:
                cOwnerHolder.backgroundView.setBackgroundResource(2130837585);
                break;
            case 1:
                cOwnerHolder.backgroundView.setBackgroundResource(2130837586);
                break;
            case 2:
                cOwnerHolder.backgroundView.setBackgroundResource(2130837587);
                break;
        }

        List<String> avatars = new ArrayList<String>();
        // Members without an avatar URL are kept as empty strings, so they still take a slot and
        // get the default image.
        if (this.fragment.memberMap.size() > 0 && this.fragment.memberMap.containsKey(album.getId())) {
            Iterator<Member> iMember = ((ArrayList<Member>) this.fragment.memberMap.get(album.getId())).iterator();
            while (iMember.hasNext()) {
                Member member = iMember.next();
                if (TextUtils.isEmpty(member.getAvatarUrl())) {
                    avatars.add("");
                } else {
                    avatars.add(member.getAvatarUrl());
                }
            }
        }

        int avatarsCount = avatars.size();
        // The slot count is the row's measured width divided by one avatar's width, minus one. For
        // example, a width of 700 px and 100 px avatars give 7, then 6 slots. The width comes from
        // the last layout pass, so a row not yet measured gets no avatars.
        int maxCount = cOwnerHolder.avatarsLayout.getMeasuredWidth()
                / fragment.getResources().getDimensionPixelSize(2131296306);
        maxCount--;
        if (avatarsCount > maxCount) {
            avatarsCount = maxCount;
        }
        // when the row is full, the last slot shows a "more" icon instead of an avatar
        boolean hasMoreMembers = avatars.size() > maxCount;
        // Old avatar views are cleared first because a recycled holder still holds the previous
        // album's avatars.
        cOwnerHolder.avatarsLayout.removeAllViews();
        while (i < avatarsCount) {
            View avatarItem = this.fragment.getActivity().getLayoutInflater()
                    .inflate(2130903087, null);

            BezelImageView avatarImage = (BezelImageView) avatarItem.findViewById(R.id.avatar);
            int defaultAvatar = 2130837790;
            // With 8 members and 6 slots, slots 0–4 show avatars and slot 5 shows the more icon.
            // Members exactly equal to the slots all show their avatars.
            if (hasMoreMembers && avatarsCount - 1 == i) {
                avatarImage.setImageResource(2130837789);
            } else if (!TextUtils.isEmpty((CharSequence) avatars.get(i))) {
                // The default is set first, so it shows until or unless ImageViewLoader replaces
                // it.
                avatarImage.setImageResource(defaultAvatar);
                ImageViewLoader.load(avatars.get(i), avatarImage);
            } else {
                avatarImage.setImageResource(defaultAvatar);
            }

            cOwnerHolder.avatarsLayout.addView(avatarItem);
            i++;
        }
    }

    @Override
    public int getItemCount() {
        // Three fixed rows (header, upload notice and create row) are added to the album count, so
        // an empty album list still gives three rows.
        return this.fragment.albums.size() + 3;
    }

    @Override
    public int getItemViewType(int i) {
        // With 4 albums, position 0 is the header, 1 the upload notice, 2 to 5 the album rows and
        // 6 the create row.
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 4;
        }
        if (i - 2 < this.fragment.albums.size()) {
            return 2;
        }
        return 3;
    }
}
