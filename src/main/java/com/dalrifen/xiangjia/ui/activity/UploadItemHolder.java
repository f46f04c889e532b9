/*
 * Caches the upload notice row's container, title and icon. bindUploadItem writes the title and
 * icon, sets the container's click listener and hides the container when there is nothing to
 * report.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;

public class UploadItemHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    final AlbumListAdapter owner;
    public ImageView icon;
    public LinearLayout container;
    public TextView title;

    public UploadItemHolder(AlbumListAdapter albumListAdapter, View view) {
        super(view);
        this.owner = albumListAdapter;
        this.title = (TextView) view.findViewById(R.id.notify_title);
        this.container = (LinearLayout) view.findViewById(R.id.notify_container);
        this.icon = (ImageView) view.findViewById(R.id.notify_icon);
    }
}
