/*
 * Response body with an int code and an array of friend member records.
 */
package com.dalrifen.xiangjia.protocol.message;

public class FriendListResponse extends ProtoMessage {
    public int code;
    public MemberInfo[] friends;
}
