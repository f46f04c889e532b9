/*
 * Response body with a single int code, four bytes when encoded.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AddToAlbumResponse extends ProtoMessage {
    public int code;
}
