/*
 * Dialog button handler that closes the owner's confirm dialog and then opens the preview,
 * whatever button index arrives in which.
 */
package com.dalrifen.xiangjia.photopage;

import android.content.DialogInterface;

class ConfirmCloseListener implements DialogInterface.OnClickListener {
    final AlbumSelectPage owner;

    ConfirmCloseListener(AlbumSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.dismissConfirmDialog();
        this.owner.openPreview();
    }
}
