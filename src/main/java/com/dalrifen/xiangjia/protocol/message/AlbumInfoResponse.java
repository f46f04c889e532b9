/*
 * Response body pairing an int code with one album wrapped together with its members and photos.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AlbumInfoResponse extends ProtoMessage {
    public int code;
    public AlbumWrapper album;
}
