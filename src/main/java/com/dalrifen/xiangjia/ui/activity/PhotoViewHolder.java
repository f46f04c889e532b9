/*
 * Caches a grid photo cell's thumbnail and selection-tick views so that binding does not search
 * the view tree each time, and keeps the owning fragment.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dalrifen.xiangjia.ui.widget.ImageViewForUpload;

public class PhotoViewHolder extends RecyclerView.ViewHolder {

    final PhotoGridFragment fragment;
    /**
     * The cast holds because createPhotoViewHolder builds the view with id 2 as an
     * ImageViewForUpload.
     */
    public ImageViewForUpload thumbnailView;
	public ImageView selectView;

    public PhotoViewHolder(PhotoGridFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        // Ids 2 and 1 are assigned in code when the item view is built.
        thumbnailView = (ImageViewForUpload) itemView.findViewById(2);
		selectView = (ImageView)itemView.findViewById(1);
       
    }

}
