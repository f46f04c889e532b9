/*
 * Adapter for the photo grid that hands view creation and binding to the owning fragment and takes
 * its item count from the fragment's photos list. Position 0 is always the header showing the add
 * row, which the span lookup stretches across the grid. Every other position is a photo cell. When
 * a photo cell leaves the window, its pending thumbnail image request is cleared.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalrifen.xiangjia.util.ImageRequestManager;
import com.dalrifen.xiangjia.util.Logger;

////////////////////////////////////////////////////////////////////////////////
// PhotoGridAdapter
////////////////////////////////////////////////////////////////////////////////

class PhotoGridAdapter extends RecyclerView.Adapter {

    static final int ITEM_VIEW_TYPE_HEADER = 0;
    static final int ITEM_VIEW_TYPE_ITEM = 1;

    final PhotoGridFragment fragment;

    PhotoGridAdapter(PhotoGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two constants, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
        case ITEM_VIEW_TYPE_ITEM:
            holder = fragment.createPhotoViewHolder(parent);
            break;
        case ITEM_VIEW_TYPE_HEADER:
            holder = fragment.createAddViewHolder(parent);
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
        // The add row's inflated layout needs no per-position data.
        case ITEM_VIEW_TYPE_HEADER: {
            break;
        }
        case ITEM_VIEW_TYPE_ITEM: {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            fragment.bindPhotoViewHolder(viewHolder, position);
            break;
        }
        }
    }

    @Override
    public int getItemCount() {
        return fragment.photos.size();
    }

    @Override
	public int getItemViewType(int position) {
    	// Position 0 is the header whatever it holds, so photos.get(0) is never bound as a photo.
    	if(position==0){
    		return ITEM_VIEW_TYPE_HEADER;
    	} else {
			return ITEM_VIEW_TYPE_ITEM;
		}
    
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        Logger.debug(PhotoGridFragment.TAG,
                "onViewDetachedFromWindow()"
                        + "" + holder.getLayoutPosition());
        super.onViewDetachedFromWindow(holder);
        switch (holder.getItemViewType()) {
        case ITEM_VIEW_TYPE_ITEM: {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            // Cancels any thumbnail load still aimed at this view before it is recycled.
            ImageRequestManager.get(fragment.getActivity()).clear(viewHolder.thumbnailView);
            break;
        }
        }
    }

}
