/*
 * Builds a share link for an album from its server id. A null or empty id gives null instead of a
 * link.
 */
package com.dalrifen.xiangjia.util;

import android.text.TextUtils;

public class ShareUrls {

    public static String buildShareUrl(String serverId) {
        String url = null;
        if (!TextUtils.isEmpty(serverId)) {
            url = String.format("http://share.gallery.example/share.jsp?albumId=%s", serverId);
        }
        return url;
    }
}
