/*
 * Response body with an int code, an array of wrapped albums and a long refreshTime.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AlbumListResponse extends ProtoMessage {
    public int code;
    public AlbumWrapper[] albums;
    public long refreshTime;
}
