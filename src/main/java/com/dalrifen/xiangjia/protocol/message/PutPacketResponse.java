/*
 * Response body with a single int code for one uploaded packet.
 */
package com.dalrifen.xiangjia.protocol.message;

public class PutPacketResponse extends ProtoMessage {
    public int code;
}
