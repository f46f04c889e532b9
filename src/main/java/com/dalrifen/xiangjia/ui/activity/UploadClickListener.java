/*
 * Opens UpLoadActivity when the upload notice is tapped while it shows the pending count;
 * bindUploadItem installs this listener on the container.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.view.View;

class UploadClickListener implements View.OnClickListener {
    final AlbumListAdapter adapter;

    UploadClickListener(AlbumListAdapter albumListAdapter) {
        this.adapter = albumListAdapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.fragment.getActivity().startActivity(new Intent(this.adapter.fragment.getActivity(), UpLoadActivity.class));
    }
}
