/*
 * Request body with the caller's auth and a fileKey string.
 */
package com.dalrifen.xiangjia.protocol.message;

public class GetPhotoInfoRequest extends ProtoMessage {
    public AuthInfo auth;
    public String fileKey;
}
