/*
 * Response body whose only field is an int code, four bytes encoded.
 */
package com.dalrifen.xiangjia.protocol.message;

public class DeleteAlbumResponse extends ProtoMessage {
    public int code;
}
