/*
 * RecyclerView adapter that shows local photos picked for upload. Each row is a padded
 * LinearLayout wrapped in a PhotoViewHolder. Binding gives the view the photo's local path and
 * loads the file through ImageViewLoader. The photo list is shared with the caller, who changes it
 * and then notifies the adapter.
 */
package com.dalrifen.xiangjia.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.util.ImageViewLoader;
import com.dalrifen.xiangjia.util.Logger;

import java.util.List;

public class UploadAdapter extends RecyclerView.Adapter {

    public UploadAdapter(Context context1, List list) {
        context = context1;
        photos = list;
    }


    @Override
    public int getItemCount() {
        // photos must not be null; the constructor and setPhotos store whatever list they are
        // given.
        return photos.size();

    }

    public void bindPhotoViewHolder(PhotoViewHolder holder, int position) {
        Photo photo = (Photo) photos.get(position);
        holder.photoView.setUploadPath(photo.getLocalPath());
        Logger.info("UploadAdapter", (new StringBuilder()).append("onbindviewholder").append(position).append("::").append(photo.getLocalPath()).toString());
        String path = ((Photo) photos.get(position)).getLocalPath();
        ImageViewLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.photoView);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup viewgroup, int i) {
        // The same dimension pads all four sides, and the row wraps its content, whose size comes
        // from PhotoViewHolder's square.
        int padding = context.getResources().getDimensionPixelSize(0x7f09005a);

        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(context).inflate(0x7f030086, viewgroup, false);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-2, -2);
        linearlayout.setPadding(padding, padding, padding, padding);
        linearlayout.setLayoutParams(params);
        PhotoViewHolder holder = new PhotoViewHolder(this, linearlayout);
        return holder;
    }

    public void setPhotos(List list) {
        // This only replaces the reference; the caller must notify the adapter for the list to
        // refresh.
        photos = list;
        Logger.info("uploadadapter", "setdata");
    }

    /**
     * The row was already taken out of the list; only the grid is told.
     */
    public void removeAt(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        return createPhotoViewHolder(viewgroup, i);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, int i) {
        bindPhotoViewHolder((PhotoViewHolder) view, i);

    }

    Context context;
    List photos;
}
