/*
 * Request body sending a code and a phone number along with the caller's auth.
 */
package com.dalrifen.xiangjia.protocol.message;

public class AuthCodeRequest extends ProtoMessage {
    public AuthInfo auth;
    public String code;
    public String phoneNumber;
}
