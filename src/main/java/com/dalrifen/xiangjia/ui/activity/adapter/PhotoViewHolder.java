/*
 * Holds the image view of one photo in the upload list and sizes it as a square one third of the
 * screen width.
 */
package com.dalrifen.xiangjia.ui.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrifen.xiangjia.ui.widget.ImageViewForUpload;
import com.dalrifen.xiangjia.util.ScreenUtil;

/**
 * 用于显示要上传的照片的容器
 */
class PhotoViewHolder extends RecyclerView.ViewHolder {
    final UploadAdapter owner;
    ImageViewForUpload photoView;

    public PhotoViewHolder(UploadAdapter uploadAdapter, View view) {
        super(view);
        this.owner = uploadAdapter;
        photoView = (ImageViewForUpload) view.findViewById(0x7f060166);
        // CENTER_CROP fills the square and cuts off any edges that do not fit.
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // For example, a screen 1080 pixels wide gives a 360 by 360 view, and integer division
        // drops any remainder.
        int i = ScreenUtil.getScreenWidth(uploadAdapter.context) / 3;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(i, i);
        photoView.setLayoutParams(layoutParams);
    }
}
