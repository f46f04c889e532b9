/*
 * Request body with auth, an album id and the ids of the friends to remove.
 */
package com.dalrifen.xiangjia.protocol.message;

public class DeleteFriendFromAlbumRequest extends ProtoMessage {
    public AuthInfo auth;
    public String albumId;
    public String[] friendIds;
}
