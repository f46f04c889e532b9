/*
 * Request body with auth and the array of photo view statuses to report.
 */
package com.dalrifen.xiangjia.protocol.message;

public class SetViewStatusRequest extends ProtoMessage {
    public AuthInfo auth;
    public ViewStatusItem[] items;
}
