/*
 * Carries one chunk: a position, a size and raw bytes, with packetData written as its length
 * followed by the bytes.
 */
package com.dalrifen.xiangjia.protocol.message;

public class PutPhotoPacketRequest extends ProtoMessage {
    public AuthInfo auth;
    public PhotoInfo photo;
    public long packetPos;
    public long packetSize;
    public byte[] packetData;
}
