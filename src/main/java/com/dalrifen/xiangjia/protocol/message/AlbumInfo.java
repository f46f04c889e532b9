/*
 * Album record exchanged in requests and responses; fields encode in name order, so albumId comes
 * before coverUrl and creator, and privilege is nested as its own message.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AlbumInfo extends ProtoMessage {
    public String id;
    public String albumId;
    public String title;
    public String description;
    public String creator;
    public String coverUrl;
    public int createdDate;
    public int updateTime;
    public int photoCount;
    public int photoNewCount;
    public int status;
    public long newAddTime;
    public long writeTime;
    public AlbumPrivilegeInfo privilege;
}
