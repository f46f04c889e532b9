/*
 * Credentials nested as the auth field of the request bodies: account type, user id, auth key and
 * flag.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AuthInfo extends ProtoMessage {
    public int accountType;
    public String userId;
    public String authKey;
    public int flag;
}
