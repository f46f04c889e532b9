/*
 * Volley listener bound to one photo path: it casts the response to GetPhotoInfoResponse and
 * passes it, with the path captured at request time, to ViewStatusManager.onStatusLoaded.
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.protocol.message.GetPhotoInfoResponse;

class StatusCallback implements com.android.volley.Response.Listener {
    final ViewStatusManager owner;
    private final String path;

    StatusCallback(ViewStatusManager viewstatusmanager, String s) {
        owner = viewstatusmanager;
        path = s;
    }


    @Override
    public void onResponse(Object obj) {
        deliver((GetPhotoInfoResponse)obj);
    }

    public void deliver(GetPhotoInfoResponse response) {
        owner.onStatusLoaded(path, response);
    }

}
