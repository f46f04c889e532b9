/*
 * Click listener that AlbumListFragment sets on its recycler view. It keeps a reference to that
 * fragment.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class AlbumListClickListener implements View.OnClickListener {

    final AlbumListFragment fragment;

    AlbumListClickListener(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
