/*
 * Response body with a single int result, four bytes encoded.
 */
package com.dalrifen.xiangjia.protocol.message;

public class SendAlbumUpdateResponse extends ProtoMessage {
    public int result;
}
