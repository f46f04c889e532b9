/*
 * Response body listing viewer records, each with user, nickname, avatar, favourite flag and view
 * time.
 */
package com.dalrifen.xiangjia.protocol.message;

public class GetPhotoInfoResponse extends ProtoMessage {
    public PhotoViewInfo[] viewers;
}
