/*
 * Holder for the trailing create-album row; it caches no child views because bindEmpty sets
 * nothing.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

public class EmptyHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    final AlbumListAdapter owner;

    public EmptyHolder(AlbumListAdapter albumListAdapter, View view) {
        super(view);
        this.owner = albumListAdapter;
    }
}
