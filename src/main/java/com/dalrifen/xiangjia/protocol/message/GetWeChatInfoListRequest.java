/*
 * Request body carrying nothing but the caller's auth.
 */
package com.dalrifen.xiangjia.protocol.message;

public class GetWeChatInfoListRequest extends ProtoMessage {
    public AuthInfo auth;
}
