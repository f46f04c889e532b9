/*
 * Request body with a client type and a version code, both ints, encoded by the same ProtoMessage
 * codec.
 */
package com.dalrifen.xiangjia.protocol.packet;

import com.dalrifen.xiangjia.protocol.message.ProtoMessage;

public class UpdateRequest extends ProtoMessage {
    public int clientType;
    public int versionCode;
}
