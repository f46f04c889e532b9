/*
 * Request body carrying the caller's auth, one album id and the friend ids to add to it.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AddFriendToAlbumRequest extends ProtoMessage {
    public AuthInfo auth;
    public String albumId;
    public String[] friendIds;
}
