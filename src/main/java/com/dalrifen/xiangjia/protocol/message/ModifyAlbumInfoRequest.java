/*
 * Request body with auth and the album record holding the changed values.
 */
package com.dalrifen.xiangjia.protocol.message;

public class ModifyAlbumInfoRequest extends ProtoMessage {
    public AuthInfo auth;
    public AlbumInfo album;
}
