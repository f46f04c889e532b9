/*
 * Response body whose only field is an int code, encoded as four bytes.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AddFriendToAlbumResponse extends ProtoMessage {
    public int code;
}
