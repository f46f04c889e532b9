/*
 * Request body with auth and an array of photo records to delete.
 */
package com.dalrifen.xiangjia.protocol.message;

public class DeletePhotoRequest extends ProtoMessage {
    public AuthInfo auth;
    public PhotoInfo[] photos;
}
