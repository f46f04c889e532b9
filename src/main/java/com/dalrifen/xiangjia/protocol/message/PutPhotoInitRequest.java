/*
 * Request body with auth and the photo record describing the upload.
 */
package com.dalrifen.xiangjia.protocol.message;

public class PutPhotoInitRequest extends ProtoMessage {
    public AuthInfo auth;
    public PhotoInfo photo;
}
