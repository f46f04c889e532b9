/*
 * Dialog button handler that dismisses the owner's confirm dialog, starts AlbumListActivity and
 * finishes the current activity, for any button pressed.
 */
package com.dalrifen.xiangjia.photopage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalrifen.xiangjia.ui.activity.AlbumListActivity;

class OpenAlbumListListener implements DialogInterface.OnClickListener {
    final AlbumSelectPage owner;

    OpenAlbumListListener(AlbumSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.dismissConfirmDialog();
        Activity activity = this.owner.activity;
        activity.startActivity(new Intent(activity, AlbumListActivity.class));
        activity.finish();
    }
}
