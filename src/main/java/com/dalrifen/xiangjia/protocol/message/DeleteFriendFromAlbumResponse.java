/*
 * Response body whose only field is an int code, four bytes encoded.
 */
package com.dalrifen.xiangjia.protocol.message;

public class DeleteFriendFromAlbumResponse extends ProtoMessage {
    public int code;
}
