/*
 * Wraps one MemberInfo; AlbumWrapper carries an array of these.
 */
package com.dalrifen.xiangjia.protocol.message;

public class MemberWrapper extends ProtoMessage {
    public MemberInfo info;
}
