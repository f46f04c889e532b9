/*
 * Response body with a code, an array of chunk positions and sizes, and a photo record.
 */
package com.dalrifen.xiangjia.protocol.message;

public class PutPhotoInitResponse extends ProtoMessage {
    public int code;
    public PacketPosSize[] packets;
    public PhotoInfo photoInfo;
}
