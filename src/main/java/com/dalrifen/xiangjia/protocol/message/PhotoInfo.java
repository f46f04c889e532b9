/*
 * Photo record with ids, a checksum, a size, three image URLs, creator details, a place, double
 * coordinates and several int timestamps. Fields encode in name order: albumId, then createdDate,
 * then creator, then creatorAvatar, and so on.
 */
package com.dalrifen.xiangjia.protocol.message;

public class PhotoInfo extends ProtoMessage {
    public String id;
    public String photoId;
    public String albumId;
    public String md5;
    public int size;
    public String thumbUrl;
    public String sampleUrl;
    public String originUrl;
    public String creator;
    public String creatorAvatar;
    public String creatorNickName;
    public String place;
    public double latitude;
    public double longitude;
    public int dateAdded;
    public int dateModified;
    public int dateTaken;
    public int createdDate;
    public int orientation;
    public int uploadTime;
    public int infoType;
    public int status;
    public int updateTime;
}
