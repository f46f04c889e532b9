/*
 * Request body carrying the caller's auth and the album record to create.
 */
package com.dalrifen.xiangjia.protocol.message;

public class CreateAlbumRequest extends ProtoMessage {
    public AuthInfo auth;
    public AlbumInfo album;
}
