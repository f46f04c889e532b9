/*
 * Request body with auth, an album id and an int update type.
 */
package com.dalrifen.xiangjia.protocol.message;

public class SendAlbumUpdateRequest extends ProtoMessage {
    public AuthInfo auth;
    public String albumId;
    public int updateType;
}
