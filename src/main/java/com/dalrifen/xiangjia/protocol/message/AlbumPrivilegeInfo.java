/*
 * Four int flags, one per album operation, nested inside AlbumInfo as its privilege field.
 */
package com.dalrifen.xiangjia.protocol.message;

/** Each value is 0 when the privilege is granted. */
public class AlbumPrivilegeInfo extends ProtoMessage {
    public int addPhoto;
    public int deletePhoto;
    public int addFriend;
    public int deleteFriend;
}
