/*
 * Response body with an int code and an album in wrapped form, with its members and photos.
 */
package com.dalrifen.xiangjia.protocol.message;

public class CreateAlbumResponse extends ProtoMessage {
    public int code;
    public AlbumWrapper album;
}
