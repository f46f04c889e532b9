/*
 * User profile record with an id, a nickname, two int sex fields, location and an avatar URL, used
 * for friends and album members.
 */
package com.dalrifen.xiangjia.protocol.message;

public class MemberInfo extends ProtoMessage {
    public String id;
    public String nickName;
    public int sex;
    public int sexType;
    public String country;
    public String province;
    public String city;
    public String avatarUrl;
}
