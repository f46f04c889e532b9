/*
 * Wraps one AlbumInfo; AuthCodeResponse carries it, and there it may decode as null.
 */
package com.dalrifen.xiangjia.protocol.message;

/** The album a new user was invited to. */
public class Invitation extends ProtoMessage {
    public AlbumInfo album;
}
