/*
 * One upload chunk, given as a long position and a long size, sixteen bytes encoded.
 */
package com.dalrifen.xiangjia.protocol.message;

public class PacketPosSize extends ProtoMessage {
    public long position;
    public long packetSize;
}
