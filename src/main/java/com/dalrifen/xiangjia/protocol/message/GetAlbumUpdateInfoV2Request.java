/*
 * Request body sending a user id, the last refresh time and a string version code, with no
 * AuthInfo field.
 */
package com.dalrifen.xiangjia.protocol.message;

public class GetAlbumUpdateInfoV2Request extends ProtoMessage {
    public String userId;
    public int lastRefreshTime;
    public String versionCode;
}
