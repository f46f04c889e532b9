/*
 * Response describing an update: version code, type, and a title, message and URL to show. These
 * encode by name as message, title, type, url, then versionCode.
 */
package com.dalrifen.xiangjia.protocol.packet;

import com.dalrifen.xiangjia.protocol.message.ProtoMessage;

/** versionCode 0: no update. type 1: the user may postpone it. */
public class UpdateResponse extends ProtoMessage {
    public int versionCode;
    public int type;
    public String title;
    public String message;
    public String url;
}
