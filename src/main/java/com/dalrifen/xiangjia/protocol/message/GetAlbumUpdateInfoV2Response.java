/*
 * Response body with no fields, so it encodes to zero bytes and decodes only from empty data.
 */
package com.dalrifen.xiangjia.protocol.message;

public class GetAlbumUpdateInfoV2Response extends ProtoMessage {
}
