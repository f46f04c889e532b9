/*
 * Click listener set on the header avatar; its onClick is empty, so avatar taps have no effect.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final AlbumListAdapter adapter;

    EmptyClickListener(AlbumListAdapter albumListAdapter) {
        this.adapter = albumListAdapter;
    }

    @Override
    public void onClick(View view) {
    }
}
