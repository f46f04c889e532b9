/*
 * Click listener with an empty handler; attaching it makes a view clickable without any effect.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.view.View;

class NoOpClickListener implements android.view.View.OnClickListener {
    final AlbumListActivity activity;

    NoOpClickListener(AlbumListActivity albumlistactivity) {
        activity = albumlistactivity;
    }

    public void onClick(View view) {
    }
}
