/*
 * Volley success listener for the album-update request that UploadCallbackHandler sends from
 * syncRemoteAlbums. It logs the result field of the SendAlbumUpdateResponse and changes no state.
 */
package com.dalrifen.xiangjia.ui.activity;

import com.android.volley.Response;
import com.dalrifen.xiangjia.protocol.message.SendAlbumUpdateResponse;
import com.dalrifen.xiangjia.util.Logger;

class AlbumUpdateCallback implements Response.Listener {

  final UploadCallbackHandler owner;

    AlbumUpdateCallback(UploadCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object o) {
        // The cast assumes a SendAlbumUpdateResponse. Any other type throws ClassCastException.
        onAlbumUpdated((SendAlbumUpdateResponse) o);
    }

    public void onAlbumUpdated(SendAlbumUpdateResponse response) {
        Logger.info("UpLoadActivity", "sendalbumupdate:" + response.result);
    }
}
