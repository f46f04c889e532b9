/*
 * Click listener for the header row; its onClick is empty, so a tap on the header does nothing.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final AlbumListAdapter adapter;

    HeaderClickListener(AlbumListAdapter albumListAdapter) {
        this.adapter = albumListAdapter;
    }

    @Override
    public void onClick(View view) {
    }
}
