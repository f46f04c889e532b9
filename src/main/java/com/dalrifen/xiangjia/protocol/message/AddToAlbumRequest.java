/*
 * Request body with the caller's auth and one album id, encoded as albumId and then auth.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AddToAlbumRequest extends ProtoMessage {
    public AuthInfo auth;
    public String albumId;
}
