/*
 * One viewer of a photo: user id, nickname, avatar, an int favourite flag and the view time.
 */
package com.dalrifen.xiangjia.protocol.message;

public class PhotoViewInfo extends ProtoMessage {
    public String userId;
    public String nickname;
    public String avatarUrl;
    public int favorite;
    public int viewTime;
}
