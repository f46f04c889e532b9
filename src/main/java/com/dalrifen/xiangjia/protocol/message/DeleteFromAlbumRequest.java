/*
 * Request body with auth and one album id, the same shape as AddToAlbumRequest.
 */
package com.dalrifen.xiangjia.protocol.message;

public class DeleteFromAlbumRequest extends ProtoMessage {
    public AuthInfo auth;
    public String albumId;
}
