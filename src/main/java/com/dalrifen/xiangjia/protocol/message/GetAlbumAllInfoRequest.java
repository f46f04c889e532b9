/*
 * Request body with auth, an album id and an int lastBuildTime.
 */
package com.dalrifen.xiangjia.protocol.message;

public class GetAlbumAllInfoRequest extends ProtoMessage {
    public AuthInfo auth;
    public String albumId;
    public int lastBuildTime;
}
