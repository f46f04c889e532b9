package com.dalrifen.xiangjia.ui.activity;

import com.android.volley.Response;
<<<<<<< HEAD
import com.dalrifen.xiangjia.protocol.message.SendAlbumUpdateResponse;
import com.dalrifen.xiangjia.util.LogUtil;
=======
import com.dalrifen.xiangjia.protocol.response.AlbumUpdateResponse;
import com.dalrifen.xiangjia.util.Logger;
>>>>>>> utilapp

/**
 * Volley listener for the album-update notification. It only logs the result.
 */
class AlbumUpdateCallback implements Response.Listener {

  final UploadCallbackHandler owner;

    AlbumUpdateCallback(UploadCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object o) {
        // The cast assumes an AlbumUpdateResponse. Any other type throws ClassCastException.
        onAlbumUpdated((SendAlbumUpdateResponse) o);
    }

<<<<<<< HEAD
    public void onAlbumUpdated(SendAlbumUpdateResponse response) {
        LogUtil.info("UpLoadActivity", "sendalbumupdate:" + response.result);
=======
    public void onAlbumUpdated(AlbumUpdateResponse response) {
        Logger.info("UpLoadActivity", "sendalbumupdate:" + response.result);
>>>>>>> utilapp
    }
}
