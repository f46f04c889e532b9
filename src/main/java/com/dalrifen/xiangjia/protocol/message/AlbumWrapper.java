/*
 * Bundles an album's info with arrays of its members and photos; null arrays decode as empty ones.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AlbumWrapper extends ProtoMessage {
    public AlbumInfo info;
    public MemberWrapper[] members;
    public PhotoInfo[] photos;
}
