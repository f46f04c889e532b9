/*
 * Response body returning a code, user id, auth key and flag, plus the user's info and an
 * invitation that may decode as null.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AuthCodeResponse extends ProtoMessage {
    public int code;
    public String userId;
    public String authKey;
    public int flag;
    public boolean needGuide;
    public MemberInfo userInfo;
    public Invitation invitation;
}
