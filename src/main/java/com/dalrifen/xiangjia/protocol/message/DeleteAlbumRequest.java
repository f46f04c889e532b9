/*
 * Request body carrying the caller's auth and the id of the album to delete.
 */
package com.dalrifen.xiangjia.protocol.message;

public class DeleteAlbumRequest extends ProtoMessage {
    public AuthInfo auth;
    public String albumId;
}
