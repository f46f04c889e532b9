/*
 * Request body with auth and an int lastUpdateTime, sent as four bytes.
 */
package com.dalrifen.xiangjia.protocol.message;

public class GetAlbumAllInfoListRequest extends ProtoMessage {
    public AuthInfo auth;
    public int lastUpdateTime;
}
