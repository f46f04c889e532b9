/*
 * Dialog button listener for AlbumListActivity. A click runs no code of its own.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.DialogInterface;

class AlbumNoOpClickListener implements DialogInterface.OnClickListener {

    final AlbumListActivity activity;

    AlbumNoOpClickListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
